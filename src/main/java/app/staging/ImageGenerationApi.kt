/*
 * Retrofit declarations for the image service's two job kinds, each with a submit call and a
 * status call by job id.
 */
package app.staging

import com.cyvalio.virtualstaging.model.api.CreateJobResponse
import com.cyvalio.virtualstaging.model.api.CreateMaskJobBodyRequest
import com.cyvalio.virtualstaging.model.api.CreateMaskResponse
import com.cyvalio.virtualstaging.model.api.GenerateImageJobBodyRequest
import com.cyvalio.virtualstaging.model.api.GenerateImageResponse
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

/**
 * The image-AI service's jobs (ReimagineApiClient): a mask job finds the objects of an image, a
 * generate-image job stages designs over the chosen masks. Each job is submitted, then its status
 * is read until it is "done" or "error".
 */
interface ImageGenerationApi {
    /**
     * Paths are relative to the base URL of the Retrofit instance that creates this interface.
     */
    @POST("v1/create_mask")
    suspend fun submitCreateMaskJob(@Body request: CreateMaskJobBodyRequest): CreateJobResponse

    /**
     * The job_id placeholder is filled with jobId, URL-encoded.
     */
    @GET("v1/create_mask/{job_id}")
    suspend fun getCreateMaskResult(@Path("job_id") jobId: String): CreateMaskResponse

    /**
     * Returns the same submit response type as a mask job; its job id is what
     * getGenerateImageResult takes.
     */
    @POST("v1/generate_image")
    suspend fun submitGenerateImageJob(@Body request: GenerateImageJobBodyRequest): CreateJobResponse

    @GET("v1/generate_image/{job_id}")
    suspend fun getGenerateImageResult(@Path("job_id") jobId: String): GenerateImageResponse
}
