package app.model

/** The image generator names the picked objects so. */
typealias ProjectObject = model.PickerItem
