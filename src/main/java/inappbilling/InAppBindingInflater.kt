package inappbilling

import android.view.LayoutInflater
import android.view.ViewGroup
import com.cyvalio.virtualstaging.databinding.FragmentInAppBinding

internal object InAppBindingInflater : (LayoutInflater, ViewGroup?, Boolean) -> FragmentInAppBinding {
    override fun invoke(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentInAppBinding {
        return FragmentInAppBinding.inflate(inflater, parent, attachToParent)
    }
}
