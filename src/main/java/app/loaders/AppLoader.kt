/*
 * AppLoader is one class whose integer kind picks its behaviour. For Glide, build returns the
 * model loader for that kind, and openResource, getDataClass and closeData open, type and close a
 * raw resource in matching forms. It also serves as the emoji metadata loader and as a supplier of
 * the ConnectivityManager. It keeps a credits counter in encrypted preferences, and its suspend
 * helpers move blocking work onto Dispatchers.IO. The same kind must be used across openResource,
 * closeData and getDataClass so that each opened object is cast and closed as its own type.
 */
package app.loaders

import android.content.Context
import android.content.res.AssetFileDescriptor
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Point
import android.graphics.drawable.Drawable
import android.net.ConnectivityManager
import android.net.Uri
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKeys
import androidx.emoji2.text.EmojiCompat
import com.bumptech.glide.load.model.DirectResourceLoader
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.MultiModelLoaderFactory
import com.bumptech.glide.load.model.MediaStoreFileLoader
import com.bumptech.glide.load.model.ResourceUriLoader
import com.bumptech.glide.load.model.stream.MediaStoreImageThumbLoader
import com.bumptech.glide.load.model.stream.MediaStoreVideoThumbLoader
import com.bumptech.glide.load.resource.drawable.DrawableDecoderCompat
import com.bumptech.glide.util.GlideSuppliers
import app.callbacks.ActionCallback
import android.graphics.BitmapFactory
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.util.concurrent.LinkedBlockingDeque
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.math.abs

// The constructor taking a flag keeps the given context as it is.
class AppLoader (
    val context: Context,
    val kind: Int,
    @Suppress("UNUSED_PARAMETER") direct: Boolean,
): EmojiCompat.MetadataRepoLoader, ModelLoaderFactory<Any, Any>, GlideSuppliers.GlideSupplier<Any?> {

    // Kind 6 holds on to the application context only.
    constructor(context: Context, kind: Int) : this(
        if (kind == 6) context.applicationContext else context, kind, false
    )

    override fun load(callback: EmojiCompat.MetadataRepoLoaderCallback){
        val executor =
            ThreadPoolExecutor(
                0, 1, 15L, TimeUnit.SECONDS,
                LinkedBlockingDeque()
            )
        executor.allowCoreThreadTimeOut(true)
    }

    @Throws(IOException::class)
    fun closeData(data: Any) {
        // The cast follows the kind, so data opened under another kind fails here with a
        // ClassCastException instead of being closed.
        when (kind) {
            7 -> (data as AssetFileDescriptor).close()
            8 -> {
                // Nothing to close for a Drawable.
            }
            else -> (data as InputStream).close()
        }
    }

    /**
     * Adds [delta] to the counter kept in encrypted preferences and returns the new value,
     * which never drops below zero. The counter is only written when [delta] is not zero.
     */
    fun adjustBalance(delta: Int) : Int {
        // Each call opens the same preferences file afresh, so reads and writes always see the
        // stored value rather than a cached one.
        val prefs = EncryptedSharedPreferences.create(
            "a",
            MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC),
            context,
            EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
            EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
        )
        var count = 0
        // For example, a stored 3 with delta -5 gives next -2, so count stays 0 and 0 is written;
        // a stored 3 with delta 4 writes and returns 7.
        val next = prefs.getInt("n", 0) + delta
        if (next >= 0) {
            count = next
        }
        // With delta 0 the stored value is only read, so a stored negative value is returned as 0
        // without being rewritten.
        if (delta != 0) {
            prefs.edit().putInt("n", count).apply()
        }
        return count
    }

    /** The credits balance after adding [delta]; 0 only reads it. */
    fun getBalance(delta: Int = 0): Int = adjustBalance(delta)

    /** Adds [credits] to the balance and returns the new balance. */
    fun add(credits: Int): Int = adjustBalance(abs(credits))

    /** Spends [credits] and returns the new balance, which never goes below 0. */
    fun spend(credits: Int): Int = adjustBalance(-abs(credits))

    /**
     * The nullable cast lets a missing service come back as null instead of throwing.
     */
    override fun get(): Any? = context.getSystemService(
        Context.CONNECTIVITY_SERVICE
    ) as ConnectivityManager?

    suspend fun fetchUris(
        url: Uri?, uri: Uri?
    ): Result<Any?> = withContext(
        Dispatchers.IO){ fetchUrisOnIo(url, uri) }

    private fun fetchUrisOnIo(
        url: Uri?, uri: Uri?): Result<Any?> {
        return copyUrlToUri(url, uri, this)
    }

    suspend fun stageFile(
        callback: ActionCallback
    ): Result<Unit> {
        // The staging directory sits under the cache directory, where verify writes and deletes
        // its two test files.
        val dir = File(context.cacheDir, "staging/temp/")
        return withContext(Dispatchers.IO) {
            // Here verify is a member extension on CoroutineScope, so the with block brings it
            // into scope and the withContext scope supplies its receiver.
            with(DownloadVerifier(dir, this@AppLoader, callback)) {
                verify()
            }
        }
    }

    suspend fun loadThumbnail(
        uri: Uri, screenId: Int, options: BitmapFactory.Options, point: Point
    ): Result<Bitmap?> = withContext(Dispatchers.IO) {
        return@withContext loadThumbnailOnIo(uri, screenId, options, point)
    }

    private fun loadThumbnailOnIo(
        uri: Uri, screenId: Int, options: BitmapFactory.Options, point: Point
    ): Result<Bitmap?> {
        return decodeThumbnail(this, uri, screenId, options, point)
    }

    fun openResource(
        resources: Resources,
        resourceId: Int,
        theme: Resources.Theme?
    ): Any?{
        // The kinds here must stay in step with closeData and getDataClass.
        return when (kind) {
            // Kind 7 yields an AssetFileDescriptor, which closeData closes; kind 8 builds a
            // Drawable with the given theme and leaves nothing to close.
            7 -> resources.openRawResourceFd(resourceId)
            8 -> DrawableDecoderCompat.getDrawable(this.context, resourceId, theme)
            else -> resources.openRawResource(resourceId)
        }
    }

    suspend fun loadFromUri(
        id: String,
        uri: Uri
    ): Result<Any?> {
        return when (kind) {
            // Under kind 0, id names a file on the file host and is downloaded; any other kind
            // treats id as a URL or path, as loadFromUriAlt does.
            0 -> withContext(Dispatchers.IO) {
                loadFromUriOnIo(this@AppLoader,
                    uri, id)
            }

            else -> withContext(Dispatchers.IO) {
                loadFromUriAlt(this@AppLoader, uri, id)
            }
        }
    }

    /**
     * Each branch names the type openResource returns for the same kind.
     */
    fun getDataClass(): Class<*> {
        return when (kind) {
            7 -> AssetFileDescriptor::class.java
            8 -> Drawable::class.java
            else -> InputStream::class.java
        }
    }

    /**
     * Kinds 11 and 12 get a factory from options for Int keys, producing AssetFileDescriptor and
     * InputStream. Kinds 7 to 9 are Glide's direct resource loaders.
     */
    @Suppress("UNCHECKED_CAST")
    override fun build(options: MultiModelLoaderFactory): ModelLoader<Any, Any> {
        // The casts are unchecked, so a loader given the wrong model type only fails later, when
        // it is used.
        return when (kind) {
            7 -> {
                DirectResourceLoader.assetFileDescriptorFactory(context).build(options) as ModelLoader<Any, Any>
            }

            8 -> {
                DirectResourceLoader.drawableFactory(context).build(options) as ModelLoader<Any, Any>
            }

            9 -> {
                DirectResourceLoader.inputStreamFactory(context).build(options) as ModelLoader<Any, Any>
            }

            // Kinds 10 and 13 build their loaders directly and ignore options.
            10 -> {
                MediaStoreFileLoader(context) as ModelLoader<Any, Any>
            }

            11 -> {
                ResourceUriLoader.newAssetFileDescriptorFactory(context).build(options) as ModelLoader<Any, Any>
            }

            12 -> {
                ResourceUriLoader.newStreamFactory(context).build(options) as ModelLoader<Any, Any>
            }

            13 -> {
                MediaStoreImageThumbLoader(context) as ModelLoader<Any, Any>
            }

            else -> {
                // Any kind not matched above, including 0 and 6, falls through to the video
                // thumbnail loader.
                MediaStoreVideoThumbLoader(context) as ModelLoader<Any, Any>
            }
        }
    }

    /**
     * Nothing is held between builds, so teardown has nothing to release.
     */
    override fun teardown() {}
}

// Saving an image (design gallery, staging export): copies the image at id, a URL (http(s), file,
// content) or a file path, into the document at uri.
internal fun loadFromUriAlt(loader: AppLoader, uri: Uri, id: String): Result<Any?> = runCatching {
    val resolver = loader.context.contentResolver
    val source = Uri.parse(id)
    // A bare path such as "/sdcard/a.jpg" has no scheme and is read as a File; a content or file
    // URI goes through the resolver, whose null result becomes an IOException that runCatching
    // returns as a failure.
    val input = when (source.scheme) {
        null -> File(id).inputStream()
        "http", "https" -> java.net.URL(id).openStream()
        else -> resolver.openInputStream(source) ?: throw IOException("Cannot read $id")
    }
    // Both use blocks close their streams even when the copy throws, and the error then becomes
    // the failed Result.
    input.use { from ->
        (resolver.openOutputStream(uri) ?: throw IOException("Cannot write $uri")).use { from.copyTo(it) }
    }
}
