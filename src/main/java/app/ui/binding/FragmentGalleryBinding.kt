package app.ui.binding

/** The design gallery's binding (layout full_screen_ui): the viewer over the list of groups. */
typealias FragmentGalleryBinding = FullScreenImageBinding
