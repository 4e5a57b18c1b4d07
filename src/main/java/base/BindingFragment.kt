/*
 * A base fragment that ties a view binding's lifetime to the fragment's view.
 */
package base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding

/**
 * A fragment whose view is a view binding, made by [inflate] in onCreateView and dropped in
 * onDestroyView. [binding] may be read only while the view exists.
 */
abstract class BindingFragment<VB : ViewBinding>(
    private val inflate: (LayoutInflater, ViewGroup?, Boolean) -> VB,
) : Fragment() {

    private var _binding: VB? = null

    /**
     * The !! throws NullPointerException if binding is read before onCreateView or after
     * onDestroyView.
     */
    val binding: VB
        get() = _binding!!

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Passing false leaves attaching the root to the fragment framework.
        val created = inflate(inflater, container, false)
        _binding = created
        return created.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding lets its views be collected while the fragment itself lives on.
        _binding = null
    }
}
