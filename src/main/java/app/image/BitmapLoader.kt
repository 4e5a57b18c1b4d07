package app.image

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.IOException
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Decodes the detected objects' mask images from their URLs. */
class BitmapLoader {
    /** Each URL with its bitmap; fails when any of them can't be read or decoded. */
    suspend fun decodeBitmaps(urls: List<String>): Result<Map<String, Bitmap>> = withContext(Dispatchers.IO) {
        runCatching {
            urls.associateWith { url ->
                URL(url).openStream().use { BitmapFactory.decodeStream(it) }
                    ?: throw IOException("Not an image: $url")
            }
        }
    }
}
