/*
 * A single-method callback, so a lambda can stand for it.
 */
package input

/** Told the text a user entered in the input dialog. */
fun interface NameInputListener {
    fun onNameEntered(value: String)
}
