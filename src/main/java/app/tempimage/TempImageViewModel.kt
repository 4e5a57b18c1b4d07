package app.tempimage

import android.content.Context
import android.net.Uri
import androidx.core.content.FileProvider
import androidx.lifecycle.ViewModel
import app.loaders.AppLoader
import app.masks.ImageMaskViewModel
import app.masks.ImageStoreAction
import app.staging.TempFileCacheDao
import app.state.StateHolder
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class TempImageViewModel(
    private val appContext: Context,
) : ViewModel() {
    /**
     * The directory is created up front so the FileProvider URI below points into an existing
     * folder. Every capture reuses the one name temp.jpg, so each overwrites the last.
     */
    private val tempFile: File = File(appContext.cacheDir, "staging/temp/").apply {
        mkdirs()
    }.let { File(it, "temp.jpg") }

    // The string resource holds the FileProvider authority.
    private val tempUri: Uri = FileProvider.getUriForFile(appContext, appContext.getString(2131951670), tempFile)

    /**
     * Lazy, so the staging folder under filesDir is created only on first use.
     */
    val fileCache by lazy {
        TempFileCacheDao(
            appContext.filesDir.resolve("staging/").apply { mkdirs() }
        )
    }

    private val cameraState: StateHolder
    private val uploadState: StateHolder
    private val errorState: StateHolder

    init {
        // All three holders share one loader instance.
        val loader = AppLoader(appContext, 3)
        cameraState = StateHolder(loader)
        uploadState = StateHolder(loader)
        errorState = StateHolder(loader)
    }

    val imageStore by lazy {
        ImageMaskViewModel()
    }
    val pendingUploads = HashMap<Int, TempUploadDraft>()
    var loading = false
    var items: List<TempItem>? = null

    suspend fun clearStaging(): Result<Unit> {
        imageStore.setStyle(ImageStoreAction)
        pendingUploads.clear()

        return withContext(Dispatchers.IO) {
            runCatching {
                try {
                    fileCache.clearStaging()
                } finally {
                    items = fileCache.getSentImages()
                }
            }
        }
    }

    suspend fun loadItems(): Result<Unit> {
        val loader = AppLoader(appContext, 4)

        return withContext(Dispatchers.Default) {
            runCatching {
                items = loader.loadItems()
            }
        }
    }

    /**
     * If imageStore was never used, this access creates it first.
     */
    override fun onCleared() {
        imageStore.maskValues.clear()
    }
}
