/*
 * A single-method listener; invoke lets a caller write listener(index, urls), which forwards to
 * onImageListChanged.
 */
package gallery.list

/**
 * Told which image of a row was tapped, with the row's whole URL list; invoked as a function by
 * the adapter and the strip.
 */
fun interface ZoomClickListener {
    fun onImageListChanged(index: Int, imageUrls: List<String>)

    operator fun invoke(index: Int, imageUrls: List<String>) = onImageListChanged(index, imageUrls)
}
