/*
 * Helpers for AppLoader that copy a URL into a document and decode a thumbnail in two passes.
 */
package app.loaders

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Point
import android.net.Uri

// AppLoader.fetchUris: copies what url points to into the document at uri.
internal fun copyUrlToUri(url: Uri?, uri: Uri?, loader: AppLoader): Result<Any?> = runCatching {
    // A null uri or url fails the Result with IllegalArgumentException before anything is read;
    // uri is checked first.
    loadFromUriAlt(loader, requireNotNull(uri), requireNotNull(url).toString()).getOrThrow()
}

// AppLoader.loadThumbnail: the image at uri read through the content resolver, downscaled by a
// power of two while it stays at least the point's size.
@Suppress("UNUSED_PARAMETER")
internal fun decodeThumbnail(
    loader: AppLoader, uri: Uri, screenId: Int, options: BitmapFactory.Options, point: Point
): Result<Bitmap?> = runCatching {
    val resolver = loader.context.contentResolver
    options.inJustDecodeBounds = true
    resolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, options) }
    var sample = 1
    // For example, a 4000x3000 image and a 500x500 point give sample 4, decoded at about 1000x750;
    // the floor of 1 keeps a zero-sized point from doubling the sample forever.
    while (options.outWidth / (sample * 2) >= point.x.coerceAtLeast(1) &&
        options.outHeight / (sample * 2) >= point.y.coerceAtLeast(1)) sample *= 2
    options.inJustDecodeBounds = false
    options.inSampleSize = sample
    resolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, options) }
}
