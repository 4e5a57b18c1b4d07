package ui.viewer

/**
 * Set on a ZoomableImageView to receive its swipes; ViewGestureListener moves the gallery's
 * viewer to the next or previous image through the GalleryCallbacks behind it.
 */
interface SwipeListener
