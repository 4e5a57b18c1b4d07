/*
 * Inflates the home fragment layout and builds a binding for it. It checks that each required
 * child exists, in the order errorPanel, imageView, recyclerView. It returns a binding only when
 * all three are found.
 */
package app.projects.list

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.cyvalio.playx.ui.view.ErrorPanelView
import com.cyvalio.virtualstaging.R
import app.ui.binding.ErrorPanelBinding
import views.ViewLookup

object HomeBindingInflater
{
    fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ErrorPanelBinding
    {
        // Inflated unattached so the attach step below stays optional; with attachToParent true, a
        // null parent fails at the !! below.
        val root = inflater.inflate(R.layout.fragment_home, parent, false)
        if (attachToParent)
        {
            parent!!.addView(root)
        }
        // Holds the id being looked up, so a missing view can be reported
        var id: Int

        // Each id is stored before its lookup, so the throw below names the first view that is
        // missing.
        id = R.id.errorPanel
        val errorPanel = ViewLookup.findView(id, root) as ErrorPanelView?
        if (errorPanel != null)
        {
            id = R.id.imageView
            val imageView = ViewLookup.findView(id, root) as ImageView?
            if (imageView != null)
            {
                id = R.id.recyclerView
                val recyclerView = ViewLookup.findView(id, root) as RecyclerView?
                if (recyclerView != null)
                {
                    return ErrorPanelBinding(root as FrameLayout, errorPanel, imageView, recyclerView)
                }
            }
        }

        // Reached only if a lookup returned null; the message names the missing view's resource.
        throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(id))
    }
}
