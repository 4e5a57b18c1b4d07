/*
 * As a fun interface, it can be passed as a lambda.
 */
package ui.viewer

/** Told when a FullScreenImageView is shown (true) or hidden (false). */
fun interface VisibilityListener {
    fun onVisibilityChanged(visible: Boolean)
}
