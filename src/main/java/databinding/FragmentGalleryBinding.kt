package databinding

/** The design gallery's binding, under the name GalleryFragment imports. */
typealias FragmentGalleryBinding = app.ui.binding.FullScreenImageBinding
