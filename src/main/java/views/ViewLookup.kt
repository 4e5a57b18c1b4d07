/*
 * Wraps ViewBindings.findChildViewById with its arguments swapped. It returns null when no view
 * below root has that id.
 */
package views

import android.view.View
import androidx.viewbinding.ViewBindings

/**
 * Finds a view by id below the given root (the generated bindings' lookup, arguments in the
 * callers' order: id first).
 */
object ViewLookup {
    fun findView(id: Int, root: View): View? = ViewBindings.findChildViewById(root, id)
}
