/*
 * Holds the zoom page's displayed image state and measures image files. ImageInfo.of decodes
 * bounds only, so reading a size allocates no pixels.
 */
package state

import android.graphics.Bitmap
import android.graphics.BitmapFactory

/**
 * What the zoom page shows: the current image, how many times its preview is smaller, and the
 * preview rendered at that scale (kept while the page's fragment lives).
 */
class PreviewState {
    /**
     * Starts with an empty path and a size of 0 x 0 until an image is set.
     */
    var currentImageInfo = ImageInfo(0, 0, "")
    var scale = 1f
    var previewBitmap: Bitmap? = null
}

/** An image file and its size in pixels. */
data class ImageInfo(val width: Int, val height: Int, val path: String) {
    companion object {
        /** Reads only the size of the image at [path]; an unreadable file gives 0 x 0. */
        fun of(path: String): ImageInfo {
            val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            BitmapFactory.decodeFile(path, options)
            // BitmapFactory leaves outWidth and outHeight at -1 when decoding fails, and
            // coerceAtLeast(0) turns that into 0.
            return ImageInfo(options.outWidth.coerceAtLeast(0), options.outHeight.coerceAtLeast(0), path)
        }
    }
}
