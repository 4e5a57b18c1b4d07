package app.tempimage

import com.cyvalio.virtualstaging.R
import android.app.Application
import android.content.Context
import android.net.Uri
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.activity.result.ActivityResultLauncher
import androidx.core.content.FileProvider
import androidx.lifecycle.AndroidViewModel
import app.loaders.AppLoader
import app.masks.ImageMaskViewModel
import com.cyvalio.virtualstaging.model.api.AppDatabase
import app.masks.DEFAULT_PROJECT
import app.staging.TempFileCacheDao
import app.state.StateHolder
import app.staging.Project
import app.staging.seedDemoProjects
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class TempImageViewModel(
    application: Application,
) : AndroidViewModel(application) {
    private val appContext: Context = application

    /** For TempImageViewModelFactory, which hands over the application context. */
    constructor(context: Context) : this(context.applicationContext as Application)

    /**
     * The directory is created up front so the FileProvider URI below points into an existing
     * folder. Every capture reuses the one name temp.jpg, so each overwrites the last.
     */
    private val tempFile: File = File(appContext.cacheDir, "staging/temp/").apply {
        mkdirs()
    }.let { File(it, "temp.jpg") }

    // The string resource holds the FileProvider authority.
    private val tempUri: Uri = FileProvider.getUriForFile(appContext, appContext.getString(R.string.file_provider_authority), tempFile)

    /**
     * Lazy, so the staging folder under filesDir is created only on first use.
     */
    val fileCache by lazy {
        TempFileCacheDao(
            appContext.filesDir.resolve("staging/").apply { mkdirs() }
        )
    }

    val credits: StateHolder
    val packageCredits: StateHolder
    private val spareCredits: StateHolder

    init {
        // All three holders share one loader instance.
        val loader = AppLoader(appContext, 3)
        credits = StateHolder(loader)
        packageCredits = StateHolder(loader)
        spareCredits = StateHolder(loader)
    }

    val imageStore by lazy {
        ImageMaskViewModel(appContext, AppDatabase.getInstance(appContext).projectDao(), credits, tempFile, tempUri)
    }
    val pendingUploads = HashMap<Int, TempUploadDraft>()
    var showArchived = false
    var items: List<TempItem>? = null

    suspend fun clearStaging(): Result<List<Project>> {
        imageStore.setProject(DEFAULT_PROJECT)
        pendingUploads.clear()

        return withContext(Dispatchers.IO) {
            runCatching {
                // The demo projects are imported on the first start, before the first list.
                seedDemoProjects(appContext)
                try {
                    fileCache.clearStaging()
                } finally {
                    items = fileCache.getSentImages()
                }
                projectDao.getProjects(showArchived)
            }
        }
    }

    // The project list (HomeFragment): showArchived is the archived-list flag, clearStaging() lists the
    // projects of the current list.

    private val projectDao by lazy { AppDatabase.getInstance(appContext).projectDao() }

    /** Switches the project list between the projects and the archived ones. */
    fun toggleProjectArchiveState() {
        showArchived = !showArchived
    }

    /** Archives the project [id], or restores it when [isArchived] is false. */
    suspend fun setArchived(id: Long, isArchived: Boolean): Result<Unit> =
        withContext(Dispatchers.IO) { runCatching { projectDao.setArchived(id, isArchived) } }

    // Gallery and zoom page: saving a design image into a document the user picks, and the zoom
    // page's preview.

    /** The design image being saved; the document picker offers its file name. */
    private var imageToSave: String? = null

    fun saveImage(url: String) {
        imageToSave = url
    }

    /** Asks the user for the new JPEG document to save the image into. */
    fun pickImage(launcher: ActivityResultLauncher<String>) {
        launcher.launch(Uri.parse(imageToSave.orEmpty()).lastPathSegment ?: "design.jpg")
    }

    /** The image at [path] decoded and scaled to [width] x [height]; null when it can't be read. */
    suspend fun renderDownscaledBitmap(path: String, width: Int, height: Int): Bitmap? = withContext(Dispatchers.IO) {
        if (width <= 0 || height <= 0) return@withContext null
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(path, bounds)
        // The largest power-of-two subsampling that keeps at least the requested size
        var sampleSize = 1
        while (bounds.outWidth / (sampleSize * 2) >= width && bounds.outHeight / (sampleSize * 2) >= height) {
            sampleSize *= 2
        }
        BitmapFactory.decodeFile(path, BitmapFactory.Options().apply { inSampleSize = sampleSize })
            ?.let { Bitmap.createScaledBitmap(it, width, height, true) }
    }

    /**
     * If imageStore was never used, this access creates it first.
     */
    override fun onCleared() {
        imageStore.maskValues.clear()
    }

    // The staging page: loading the current project and renaming it.

    /** Loads imageStore's current project; throws when it can't be loaded. */
    suspend fun loadProject() {
        imageStore.loadProject(imageStore.project.id).getOrThrow()
    }

    /** Gives the current project a new name, stored with it once it is stored. */
    fun renameProject(name: String) {
        val project = imageStore.project
        project.name = name
        if (project.id != DEFAULT_PROJECT.id) projectDao.updateProject(project)
    }
}
