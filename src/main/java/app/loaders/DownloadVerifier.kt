package app.loaders

import android.net.Uri
import app.callbacks.ActionCallback
import app.drive.uploadFile
import app.requests.downloadById
import app.requests.fetchById
import app.staging.copyAssetToUri
import app.staging.openOutput
import com.google.common.io.Files
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class DownloadVerifier(
    private val dir: File,
    private val loader: AppLoader,
    private val callback: ActionCallback
) {
    // Sends a bundled image out, reads it back and checks that both copies match.
    suspend fun CoroutineScope.verify() = this@verify.run {
        try {
            val sourceFile = File(dir, "test_gd_access_up.jpg")
            val downloadedFile = File(dir, "test_gd_access_down.jpg")
            // Old copies are deleted first so files left by an earlier run cannot make the byte
            // comparison pass.
            sourceFile.delete()
            downloadedFile.delete()
            copyAssetToUri(loader.context, "ic_launcher-playstore.png", Uri.fromFile(sourceFile))
            val fileId = uploadFile(sourceFile).getOrThrow()
            withContext(Dispatchers.Main) { notifyUploaded(callback) }
            // A new kind 0 loader downloads by the id that the upload returned.
            AppLoader(loader.context, 0).loadFromUri(fileId, Uri.fromFile(downloadedFile)).getOrThrow()

            // Files.equal compares content byte by byte.
            if (!Files.equal(sourceFile, downloadedFile)) throw IllegalStateException("Source and downloaded files do not match")

            withContext(Dispatchers.Main) { notifyVerified(callback) }

            sourceFile.delete()
            downloadedFile.delete()
            withContext(Dispatchers.Main) { notifyCleanedUp(callback) }
            fetchById(this, "6633d0e41cc1b0cffcd45f3a", null)

            withContext(Dispatchers.Main) { notifyCompleted(callback) }
            Result.success(Unit)
        } catch (e: Exception) {
            withContext(Dispatchers.Main) { notifyFailed(callback) }
            Result.failure(e)
        }
    }
}

// Kind 0 of AppLoader.loadFromUri: the file stored under id on the file host, written into uri.
internal fun loadFromUriOnIo(loader: AppLoader, uri: Uri, id: String): Result<Any?> = runCatching {
    val bytes = downloadById(id)
    openOutput(loader.context, uri).use { it.write(bytes) }
}

// Each finished step of verify is told to the callback once.
private fun notifyUploaded(callback: ActionCallback) = callback.onStepDone()
private fun notifyVerified(callback: ActionCallback) = callback.onStepDone()
private fun notifyCleanedUp(callback: ActionCallback) = callback.onStepDone()
private fun notifyCompleted(callback: ActionCallback) = callback.onStepDone()

// A failure finishes no step; verify's result carries it to the caller, which marks the step.
@Suppress("UNUSED_PARAMETER")
private fun notifyFailed(callback: ActionCallback) = Unit
