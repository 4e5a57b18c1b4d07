/*
 * Adapts a Kotlin callback to a Play services OnSuccessListener, handing each successful task
 * result to it.
 */
package app.credentials

import com.google.android.gms.tasks.OnSuccessListener

class CredentialSuccessListener<T>(
    private val callback: (T) -> Unit,
    private val kind: Int,
) : OnSuccessListener<T> {
    override fun onSuccess(result: T) {
        // Every branch, including else, makes the same call, so kind never changes the outcome.
        when (kind) {
            0 -> callback(result)
            1 -> callback(result)
            2 -> callback(result)
            else -> callback(result)
        }
    }
}
