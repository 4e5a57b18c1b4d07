package ui.viewer

/** What a ZoomableImageView's current touch does: nothing yet, pan, or pinch-zoom. */
enum class TouchMode { NONE, DRAG, ZOOM }
