/*
 * Retrofit declaration of the single multipart upload to the file host.
 */
package app.staging

import okhttp3.MultipartBody
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

/**
 * The file host (OshiApiClient). An upload is the form field "f"; the answer is plain text whose
 * "DL:" line holds the link the file is served back at.
 */
interface ImageUploadApi {
    /**
     * The leading slash posts to the root path of the host.
     */
    @Multipart
    @POST("/")
    suspend fun uploadFile(@Part file: MultipartBody.Part): String
}
