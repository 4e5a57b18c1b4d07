package views

import android.app.Dialog
import android.view.View
import androidx.viewbinding.ViewBindings

/**
 * Finds a view by id below the given root (the generated bindings' lookup, arguments in the
 * callers' order: id first). ViewFinder and ViewHelpers are other names for it.
 */
object ViewLookup {
    fun findView(id: Int, root: View): View? = ViewBindings.findChildViewById(root, id)

    fun findChildViewById(id: Int, root: View): View? = findView(id, root)

    fun showDialog(dialog: Dialog) = dialogs.showDialog(dialog)
}

typealias ViewFinder = ViewLookup

typealias ViewHelpers = ViewLookup
