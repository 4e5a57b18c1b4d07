/*
 * Decodes the image at each URL on the IO dispatcher; bundled asset URLs are read from the app's
 * assets and all others over the network.
 */
package app.image

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.IOException
import java.io.InputStream
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Decodes the detected objects' mask images from their URLs. */
class BitmapLoader(private val context: Context) {
    /** Each URL with its bitmap; fails when any of them can't be read or decoded. */
    suspend fun decodeBitmaps(urls: List<String>): Result<Map<String, Bitmap>> = withContext(Dispatchers.IO) {
        // The first URL that fails ends the whole call with a failed Result; no partial map is
        // returned.
        runCatching {
            // A URL listed twice ends up as one map entry.
            urls.associateWith { url ->
                open(url).use { BitmapFactory.decodeStream(it) }
                    ?: throw IOException("Not an image: $url")
            }
        }
    }

    /** Bundled images (the demo projects' masks, file:///android_asset/...) come from the app's assets. */
    private fun open(url: String): InputStream =
        if (url.startsWith(ASSETS)) context.assets.open(url.removePrefix(ASSETS)) else URL(url).openStream()

    private companion object {
        const val ASSETS = "file:///android_asset/"
    }
}
