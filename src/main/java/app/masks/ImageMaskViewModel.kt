package app.masks

import com.cyvalio.virtualstaging.R
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import app.state.StateHolder
import app.image.BitmapLoader
import app.image.MaskRepository
import app.image.ProjectImageGenerator
import app.image.ProjectSummaryRepository
import app.model.ProjectSummary
import common.MaskCategory
import common.SpaceCategory
import app.staging.Project
import app.staging.ProjectDao
import app.staging.ProjectDesignGeneration
import app.staging.TempImageStore
import kotlinx.coroutines.Dispatchers
import model.BitmapLayer
import model.PickerItem
import state.ImageMaskState
import androidx.core.net.toFile
import kotlinx.coroutines.withContext
import java.io.File

class ImageMaskViewModel(
    private val applicationContext: Context,
    private val dao: ProjectDao,
    private val spendBalanceUseCase: StateHolder,
    private val tempImageFile: File,
    private val tempImageUri: Uri,
) {
    private val bitmapLoader by lazy { BitmapLoader(applicationContext) }
    private val summaryRepository by lazy { ProjectSummaryRepository(applicationContext, dao) }
    private val maskRepository by lazy { MaskRepository(this) }
    private val imageGenerator by lazy { ProjectImageGenerator(applicationContext, dao, spendBalanceUseCase) }

    var imageUri: Uri = Uri.EMPTY
    var state = ImageMaskState.NEW_UNSAVED
        private set
    var selectedMasks = emptyList<PickerItem>()
        private set
    val maskValues = HashMap<String, Bitmap>()
    private var previews = emptyList<ProjectSummary>()
    val settings = ProjectDesignGeneration(
        maskCategory = MaskCategory.ARCHITECTURAL
    )

    var project: Project = DEFAULT_PROJECT.apply {
        name = applicationContext.getString(R.string.default_project_name)
        spaceCategory = SpaceCategory.EXTERIOR
    }
        private set

    suspend fun detectObjects(): Result<Unit> {
        val detected = maskRepository.detectObjects(project.id, getTempImageUri().toFile())
        if (detected.isFailure) return Result.failure(detected.exceptionOrNull()!!)
        val projectId: Long = detected.getOrThrow()

        // Detection costs one credit, spent once the project's objects are stored.
        withContext(Dispatchers.IO) {
            spendBalanceUseCase.adjustSuperCredits(-1)
        }
        return finishDetection(projectId)
    }

    suspend fun finishDetection(projectId: Long): Result<Unit> {
        // The stored project with its objects becomes the page's project.
        return loadProject(projectId)
    }

    suspend fun generateDesigns(): Result<Int> {
        val generated = imageGenerator.generateImageInBackground(project.id, selectedMasks, settings)
        if (generated.isFailure) return Result.failure(generated.exceptionOrNull()!!)
        // A preview failure is ignored, and success always reports 0.
        getPreviews(project.id)
        return Result.success(0)
    }

    suspend fun getPreviews(projectId: Long): Result<Unit> {
        val fetched = summaryRepository.loadProjectSummaries(projectId)
        // On failure the previous previews stay in place.
        return if (!fetched.isFailure) {
            previews = fetched.getOrThrow()
            Result.success(Unit)
        } else {
            Result.failure(fetched.exceptionOrNull()!!)
        }
    }

    // Pairs each decoded mask with the colour of the matching selected object
    fun getMasksForCategory(maskCategory: MaskCategory): ArrayList<Pair<Bitmap, Int?>> {
        val masks = selectedMasks
            .mapNotNull { obj ->
                if (obj.checked) {
                    val detected = obj.detectedObject
                    if (detected.isForCategory(maskCategory)) {
                        Pair(detected.url, obj.colorRes)
                    } else null
                } else null
            }
        // Only masks already decoded into maskValues are returned, matched to selected objects by
        // URL. The order follows HashMap iteration, not the selection order. A decoded mask with
        // no matching checked object for this category is skipped.
        return maskValues.entries
            .fold(ArrayList<Pair<Bitmap, Int?>>()) { layers, entry ->
                masks.find { it.first == entry.key }?.let {
                    layers.add(Pair(entry.value, it.second))
                }
                layers
            }
    }

    fun getTempImageUri(): Uri {
        return Uri.fromFile(
            TempImageStore.tempFile(applicationContext, project.id)
        )
    }

    fun setProject(newProject: Project) {
        // Passing an equal project keeps every selection, preview and setting unchanged.
        if (project != newProject) {
            project = newProject
            // Here project refers to DEFAULT_PROJECT itself, so the default name and EXTERIOR are
            // written back onto that shared instance.
            if (newProject == DEFAULT_PROJECT) {
                imageUri = Uri.EMPTY
                state = ImageMaskState.NEW_UNSAVED
                project.name = applicationContext.getString(R.string.default_project_name)
                project.spaceCategory = SpaceCategory.EXTERIOR
            }
            // Selections, previews and decoded masks belong to the previous project. Clearing
            // maskValues lets decodeMasks decode again.
            selectedMasks = emptyList()
            previews = emptyList()
            maskValues.clear()

            // The mask category follows the new space category, so INTERIOR gives FURNISHING and
            // EXTERIOR gives LANDSCAPING. The initial ARCHITECTURAL value is never restored here.
            settings.maskCategory = when (newProject.spaceCategory) {
                SpaceCategory.INTERIOR -> MaskCategory.FURNISHING
                SpaceCategory.EXTERIOR -> MaskCategory.LANDSCAPING
            }
            settings.additionalPrompt = ""
        }
    }

    // Masks are decoded only once; later calls keep the values already loaded
    private suspend fun decodeMasks(): Result<Unit> {
        // An empty decode result leaves the map empty, so the next call decodes again.
        if (maskValues.isNotEmpty()) {
            return Result.success(Unit)
        }
        val decoded = bitmapLoader.decodeBitmaps(
            selectedMasks.map { it.detectedObject.url }
        )
        if (decoded.isFailure) return Result.failure(decoded.exceptionOrNull()!!)
        maskValues.putAll(decoded.getOrThrow())
        return Result.success(Unit)
    }

    // Detection (MaskRepository): the app context and the DAO it stores the project with.
    internal val appContext: Context get() = applicationContext
    internal val projectDao: ProjectDao get() = dao

    // Design gallery: one group per generation of the project, its title and image URLs.
    val groups: List<ProjectSummary> get() = previews

    // The staging page: the loaded project's generations, its mask layers, and the load itself.

    /** The generations of the project, as the staging page checks for the gallery button. */
    val designs: List<ProjectSummary> get() = previews

    /** The masks of the selected objects of [category], each in its object's colour. */
    fun getLayers(category: MaskCategory): List<BitmapLayer<Int>> =
        getMasksForCategory(category).mapNotNull { (bitmap, color) -> color?.let { BitmapLayer(bitmap, it) } }

    /**
     * Loads the current project [projectId]. A photo just picked or shared ([imageUri]) first
     * becomes its image. A project not stored yet is ready for detection; a stored one brings
     * its detected objects (selections kept while they are the same), their masks and its
     * generations, and is ready for generation once it has objects.
     */
    suspend fun loadProject(projectId: Long): Result<Unit> = runCatching {
        if (imageUri != Uri.EMPTY) {
            // Before the first suspension, so the page shows the new image when it draws.
            applicationContext.contentResolver.openInputStream(imageUri)!!.use { input ->
                getTempImageUri().toFile().outputStream().use { input.copyTo(it) }
            }
            imageUri = Uri.EMPTY
        }
        if (projectId == DEFAULT_PROJECT.id) {
            state = ImageMaskState.NEW_UNSAVED
            return@runCatching
        }
        val project = withContext(Dispatchers.IO) { dao.getProject(projectId) }
            ?: throw NoSuchElementException("There is no project $projectId")
        setProject(project)
        val objects = withContext(Dispatchers.IO) { dao.getDetectedObjects(projectId) }
        if (selectedMasks.map { it.detectedObject } != objects) {
            selectedMasks = objects.mapIndexed { i, detected -> PickerItem(detected, PickerItem.colorAt(i)) }
            maskValues.clear()
        }
        state = if (selectedMasks.isEmpty()) ImageMaskState.NEW_UNSAVED else ImageMaskState.CAN_GENERATE_DESIGNS
        decodeMasks().getOrThrow()
        getPreviews(projectId).getOrThrow()
    }
}
