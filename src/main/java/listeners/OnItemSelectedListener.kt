/*
 * A single-method callback that receives the picked position and can be written as a lambda.
 */
package listeners

/** Told the position a user picked in a list. */
fun interface OnItemSelectedListener {
    fun onItemSelected(position: Int)
}
