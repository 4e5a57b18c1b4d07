/*
 * Runs object detection for a project. The image is uploaded, then a mask job is submitted and
 * polled until it ends. Only after that are the project row and its detected objects written
 * through the view model's project DAO. A newly stored project also gets the image copied to its
 * staging file, and any failure comes back as a failed Result.
 */
package app.image

import app.masks.DEFAULT_PROJECT
import app.masks.ImageMaskViewModel
import app.staging.OshiApiClient
import app.staging.Project
import app.staging.ProjectDetectedObject
import app.staging.ReimagineApiClient
import app.staging.TempImageStore
import com.cyvalio.virtualstaging.model.api.CreateMaskJobBodyRequest
import com.cyvalio.virtualstaging.model.api.MaskItem
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/**
 * Detects the objects of the project's image for [owner]'s project: the image goes to the file
 * host, the image-AI service's mask job finds the objects and their masks, and the project (its
 * uploaded image URL, its image file) and its objects are stored.
 */
class MaskRepository(private val owner: ImageMaskViewModel) {

    /**
     * Runs detection on [imageFile] for the project [projectId] (0: not stored yet, so it is
     * stored now) and returns the project's id. Nothing is stored when the job fails.
     */
    suspend fun detectObjects(projectId: Long, imageFile: File): Result<Long> = withContext(Dispatchers.IO) {
        runCatching {
            val imageUrl = OshiApiClient.upload(imageFile)
            val masks = detectMasks(imageUrl)
            val dao = owner.projectDao
            // A new project is inserted with the upload URL as its jobId; an existing one is
            // rewritten from owner.project with only jobId changed.
            val id = if (projectId == DEFAULT_PROJECT.id) {
                dao.saveProjectAndGetId(Project(jobId = imageUrl, name = owner.project.name, spaceCategory = owner.project.spaceCategory))
            } else {
                dao.updateProject(owner.project.copy(jobId = imageUrl))
                projectId
            }
            // Only a newly inserted project, whose id differs from the one passed in, gets the
            // image copied to its staging file; an existing project's file is left as it is.
            if (id != projectId) imageFile.copyTo(TempImageStore.tempFile(owner.appContext, id), overwrite = true)
            // Sorted by name, so the objects' ids come out in name order.
            for (mask in masks.sortedBy { it.name }) {
                // Each object is saved in its own transaction, so a failure here keeps the project
                // and the objects saved before it.
                dao.saveDetectedObject(
                    ProjectDetectedObject(
                        projectId = id,
                        name = mask.name.replaceFirstChar { it.uppercase() },
                        url = mask.url,
                        // Substring checks: one category text may name several categories.
                        isArchitectural = mask.category.contains("architectural"),
                        isFurnishing = mask.category.contains("furnishing"),
                        isLandscaping = mask.category.contains("landscaping"),
                    )
                )
            }
            id
        }
    }

    /** Submits the mask job for [imageUrl] and reads its status until it is done or failed. */
    private suspend fun detectMasks(imageUrl: String): List<MaskItem> {
        val api = ReimagineApiClient.api
        val submitted = api.submitCreateMaskJob(CreateMaskJobBodyRequest(sourceImageUrl = imageUrl))
        if (ReimagineApiClient.isErrorStatus(submitted.status)) {
            throw IllegalStateException(submitted.errorMessage)
        }
        // The first status read comes right after submission, with no wait.
        var result = api.getCreateMaskResult(submitted.data.jobId).data
        // Polls every 250 ms until the status is done or an error status.
        while (result.jobStatus != "done" && !ReimagineApiClient.isErrorStatus(result.jobStatus)) {
            delay(POLL_INTERVAL_MS)
            result = api.getCreateMaskResult(submitted.data.jobId).data
        }
        // The loop also ends on an error status, which is told apart from done here.
        if (ReimagineApiClient.isErrorStatus(result.jobStatus)) {
            throw IllegalStateException("ReImagineHome returned ${result.jobStatus}")
        }
        return result.masks
    }

    private companion object {
        const val POLL_INTERVAL_MS = 250L
    }
}
