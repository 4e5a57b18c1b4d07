package app.masks

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import app.balance.StateHolder
import app.image.BitmapLoader
import app.image.MaskRepository
import app.image.ProjectImageGenerator
import app.image.ProjectSummaryRepository
import app.model.MaskCategory
import app.staging.ProjectDetectedObject
import app.model.SpaceCategory
import app.staging.Project
import app.staging.ProjectDao
import app.staging.ProjectDesignGeneration
import app.staging2.TempImageStore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

class ImageMaskViewModel(
    private val applicationContext: Context,
    private val dao: ProjectDao,
    private val spendBalanceUseCase: @JvmSuppressWildcards StateHolder,
    private val tempImageFile: File,
    private val tempImageUri: Uri,
) {
    private val categoriesState by lazy { CategoriesLoader(this) }
    private val selectionState by lazy { BitmapLoader() }
    private val previewsState by lazy { ProjectSummaryRepository(this) }
    private val balanceState by lazy { MaskRepository(this) }
    private val priceState by lazy { ProjectImageGenerator(this) }

    private var imageUri = Uri.EMPTY
    private var state = MaskState.NEW_UNSAVED
    private var selectedMasks = emptyList<ProjectDetectedObject>()
    private val maskValues = HashMap<String, Bitmap>()
    private var previews = emptyList<ProjectSummary>()
    private val settings = ProjectDesignGeneration(
        maskCategory = MaskCategory.ARCHITECTURAL
    )

    // 2131951723 is the string resource holding the default style name
    private var style = DEFAULT_PROJECT.apply {
        name = applicationContext.getString(2131951723)
        spaceCategory = SpaceCategory.EXTERIOR
    }

    suspend fun spendBalance(): Result<Unit> {
        val cached = balanceState.cacheFile(style.id, tempImageFile)
        if (cached.isFailure) return Result.failure(cached.exceptionOrNull()!!)
        val balanceId: Long = cached.getOrThrow()

        // The input must be set before await so the use case spends this cached id.
        withContext(Dispatchers.IO) {
            spendBalanceUseCase.setInput(balanceId)
            spendBalanceUseCase.await()
        }
        return finishSpending(balanceId)
    }

    suspend fun finishSpending(balanceId: Long): Result<Unit> {
        return withContext(Dispatchers.IO) {
            spendBalanceUseCase.result(balanceId)
        }
    }

    suspend fun calculateMasks(): Result<Int> {
        val generated = priceState.generateImageInBackground(style.id, selectedMasks, settings)
        if (generated.isFailure) return Result.failure(generated.exceptionOrNull()!!)
        // A preview failure is ignored, and success always reports 0.
        getPreviews(style.id)
        return Result.success(0)
    }

    suspend fun getPreviews(projectId: Long): Result<Unit> {
        val fetched = previewsState.fetchPreviews(projectId)
        // On failure the previous previews stay in place.
        return if (!fetched.isFailure) {
            previews = fetched.getOrThrow()
            Result.success(Unit)
        } else {
            Result.failure(fetched.exceptionOrNull()!!)
        }
    }

    // Pairs each decoded mask with the order of the matching selected object
    fun getMasksForCategory(maskCategory: MaskCategory): ArrayList<Pair<Bitmap, Int?>> {
        val masks = selectedMasks
            .mapNotNull { obj ->
                if (obj.isMaskRequired) {
                    val detected = obj.detected
                    if (detected.isForCategory(maskCategory)) {
                        Pair(detected.url, obj.order)
                    } else null
                } else null
            }
        // Only masks already decoded into maskValues are returned, matched to selected objects by
        // URL. The order follows HashMap iteration, not the selection order. A decoded mask with
        // no matching required object for this category is skipped.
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
            TempImageStore.tempFile(applicationContext, style.id)
        )
    }

    fun setStyle(newStyle: Project) {
        // Passing an equal style keeps every selection, preview and setting unchanged.
        if (style != newStyle) {
            style = newStyle
            // Here style refers to DEFAULT_PROJECT itself, so the default name and EXTERIOR are
            // written back onto that shared instance.
            if (newStyle == DEFAULT_PROJECT) {
                imageUri = Uri.EMPTY
                state = MaskState.NEW_UNSAVED
                style.name = applicationContext.getString(2131951723)
                style.spaceCategory = SpaceCategory.EXTERIOR
            }
            // Selections, previews and decoded masks belong to the previous style. Clearing
            // maskValues lets decodeMasks decode again.
            selectedMasks = emptyList()
            previews = emptyList()
            maskValues.clear()

            // The mask category follows the new space category, so INTERIOR gives FURNISHING and
            // EXTERIOR gives LANDSCAPING. The initial ARCHITECTURAL value is never restored here.
            settings.maskCategory = when (newStyle.spaceCategory) {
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
        val decoded = selectionState.decodeBitmaps(
            selectedMasks.map { it.detected.url }
        )
        if (decoded.isFailure) return Result.failure(decoded.exceptionOrNull()!!)
        maskValues.putAll(decoded.getOrThrow())
        return Result.success(Unit)
    }

    private suspend fun awaitBalance(balanceId: Long): Result<Unit> {
        return withContext(Dispatchers.IO) {
            balanceState.pollBalance(balanceId)
        }
    }
}
