/*
 * Snackbar helpers for fragments.
 */
package app.ui.util

import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import com.google.android.material.snackbar.Snackbar

/** Shows a message at the bottom of the fragment's view, if it still has one. */
fun Fragment.showMessage(message: String) {
    // view is null before onCreateView and after onDestroyView, so a late call shows nothing
    // instead of throwing.
    val view = view ?: return
    Snackbar.make(view, message, Snackbar.LENGTH_LONG).show()
}

fun Fragment.showMessage(@StringRes message: Int) = showMessage(getString(message))
