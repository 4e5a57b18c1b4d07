/*
 * Holds a weak reference to a callback and runs it when the ViewModel is cleared, unless the
 * callback has already been collected.
 */
package app.navigation

import androidx.lifecycle.ViewModel
import java.lang.ref.WeakReference

public class TransitionViewModel : ViewModel() {

    /**
     * Must be assigned before onCleared runs, or reading it throws
     * UninitializedPropertyAccessException.
     */
    public lateinit var completeTransition: WeakReference<() -> Unit>

    override fun onCleared() {
        completeTransition.get()?.invoke()
    }
}
