package app.masks

/** The view model's name for the project's stage. */
typealias MaskState = state.ImageMaskState
