package app.loaders

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Point
import android.net.Uri

// AppLoader.fetchUris: copies what url points to into the document at uri.
internal fun renderSymbol2(url: Uri?, uri: Uri?, loader: AppLoader): Result<Any?> = runCatching {
    loadFromUriAlt(loader, requireNotNull(uri), requireNotNull(url).toString()).getOrThrow()
}

// AppLoader.loadThumbnail: the image at uri read through the content resolver, downscaled by a
// power of two while it stays at least the point's size.
@Suppress("UNUSED_PARAMETER")
internal fun loadThumbnailOn2(
    loader: AppLoader, uri: Uri, screenId: Int, device: BitmapFactory.Options, point: Point
): Result<Bitmap?> = runCatching {
    val resolver = loader.context.contentResolver
    device.inJustDecodeBounds = true
    resolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, device) }
    var sample = 1
    while (device.outWidth / (sample * 2) >= point.x.coerceAtLeast(1) &&
        device.outHeight / (sample * 2) >= point.y.coerceAtLeast(1)) sample *= 2
    device.inJustDecodeBounds = false
    device.inSampleSize = sample
    resolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, device) }
}
