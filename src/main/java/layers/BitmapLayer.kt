package layers

/** A mask layer whose value is a colour resource. */
typealias BitmapLayer = model.BitmapLayer<Int>
