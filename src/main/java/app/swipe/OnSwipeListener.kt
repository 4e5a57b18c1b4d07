/*
 * A single-method callback for a row swipe in a list.
 */
package app.swipe

/** Told the adapter position of a row swiped away and the direction (ItemTouchHelper's flags). */
fun interface OnSwipeListener {
    fun onSwiped(position: Int, direction: Int)
}
