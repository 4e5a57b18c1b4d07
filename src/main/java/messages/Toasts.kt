/*
 * Shows short toast messages from a fragment by string resource, using the fragment's context and
 * doing nothing when it has none.
 */
package messages

import android.widget.Toast
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment

object Toasts {

    /**
     * Shows a short toast, or nothing once the fragment has left its activity.
     */
    fun toast(fragment: Fragment, @StringRes message: Int) {
        val context = fragment.context ?: return
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }
}
