/*
 * Submits an image-generation job built from a project's design settings and selected mask
 * objects, records the generation, then polls until the job finishes and stores the resulting
 * image URLs. generateImageInBackground runs on the IO dispatcher, reads the project's source
 * image URL from the DAO and turns any thrown error into a failed Result. Credits are deducted and
 * the generation row is inserted after a successful submit but before polling, so a later polling
 * failure leaves both in place.
 */
package app.image

import android.content.Context
import app.state.StateHolder
import common.MaskCategory
import common.TimeProvider
import model.PickerItem
import app.staging.ProjectDao
import app.staging.ProjectDesignGeneration
import app.staging.ReimagineApiClient
import com.cyvalio.virtualstaging.model.api.GenerateImageJobBodyRequest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext
import kotlinx.coroutines.yield
import kotlin.math.abs

class ProjectImageGenerator(
    private val applicationContext: Context,
    private val dao: ProjectDao,
    private val spendBalanceUseCase: StateHolder
) {
    /**
     * Returns the new generation's id on success; any exception from the DAO, the API or an error
     * job status becomes Result.failure.
     */
    suspend fun generateImageInBackground(projectId :Long, objects:List<PickerItem>, design:ProjectDesignGeneration): Result<Long> = withContext(Dispatchers.IO) {
        runCatching {
            generateImage(projectId, objects, design, dao.getProjectImageUrl(projectId))
        }
    }

    /**
     * Declared on CoroutineScope so the polling loop can read isActive from the withContext scope.
     */
    private suspend fun CoroutineScope.generateImage(
        projectId: Long,
        objects: List<PickerItem>,
        design: ProjectDesignGeneration,
        imageUrl: String
    ): Long {
        val cat = design.maskCategory
        // Only checked mask objects for the design's category are sent as masks.
        val urls = objects
            .filter { it.checked && it.detectedObject.isForCategory(cat) }
            .map { it.detectedObject.url }

        // Category-specific fields are sent as empty strings when they do not apply: the masking
        // element only for ARCHITECTURAL, landscaping only for LANDSCAPING, and colour only when
        // isMaskRequired; for example, colour "X" and pattern "Y" join to "X & Y".
        val req = GenerateImageJobBodyRequest(
            sourceImageUrl = imageUrl,
            maskUrls = urls,
            maskCategory = cat.toString(),
            spaceType = design.spaceType,
            designTheme = design.designTheme,
            maskingElement = if (cat == MaskCategory.ARCHITECTURAL)
                design.architecturalMaskingElement.toString() else "",
            colorPreference = if (design.isMaskRequired())
                listOf(design.colorPreferenceColor, design.colorPreferencePattern).joinToString(" & ") else "",
            materialPreference = design.materialPreference,
            landscapingPreference = if (cat == MaskCategory.LANDSCAPING)
                listOf(design.landscapingPreferencePathway, design.landscapingPreferencePlant).joinToString(" & ") else "",
            generationCount = design.generationCount,
            additionalPrompt = design.additionalPrompt
        )

        val submitted = ReimagineApiClient.api.submitGenerateImageJob(req)
        if (ReimagineApiClient.isErrorStatus(submitted.status)) {
            throw IllegalStateException(submitted.errorMessage)
        }
        val jobId = submitted.data.jobId
        // Because of abs, the deduction is always negative, so a generationCount of 3 or -3 spends
        // 3 credits.
        spendBalanceUseCase.adjustSuperCredits(-abs(design.generationCount))
        design.generatedJobId = jobId
        design.projectId = projectId
        design.created = TimeProvider.now()

        // Unlike the mask URLs sent, this list links every checked object, whatever its category.
        val maskIds = objects.filter { it.checked }.map { it.detectedObject.id }
        val generationId = dao.insertDesignGeneration(design, maskIds)

        // Poll until the job is done, has failed or the scope is no longer active
        var result = ReimagineApiClient.api.getGenerateImageResult(jobId)
        // There is no delay between polls; yield only gives other coroutines a turn and lets a
        // cancellation take effect between requests.
        while (result.data.jobStatus != "done" && !ReimagineApiClient.isErrorStatus(result.data.jobStatus) && isActive) {
            yield()
            result = ReimagineApiClient.api.getGenerateImageResult(jobId)
        }
        // An error status throws here, and runCatching reports it after the credits and the
        // generation row have already been saved.
        if (ReimagineApiClient.isErrorStatus(result.data.jobStatus)) {
            throw IllegalStateException("ReImagineHome returned ${result.data.jobStatus}")
        }

        dao.insertGeneratedImages(
            generationId = generationId,
            urls = result.data.generatedImageUrls
        )
        return generationId
    }

}
