/*
 * Result of an image-generation job: the job id, a status string and the URLs of the generated
 * images, mapped for Gson and for kotlinx.serialization through GenerateImageDataSerializer. No
 * field is nullable or has a default.
 */
package com.cyvalio.virtualstaging.model.api

import com.google.gson.annotations.SerializedName

import kotlinx.serialization.Serializable
import app.staging.GenerateImageDataSerializer
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer

@Serializable
data class GenerateImageData(
    @SerializedName("job_id")
    val jobId: String,
    @SerializedName("job_status")
    val jobStatus: String,
    @SerializedName("generated_images")
    val generatedImageUrls: List<String>
) {
    companion object {
        /** Child serializers in element order: job_id, job_status, generated_images. */
        @JvmField
        val childSerializers: Array<KSerializer<*>> =
            arrayOf(String.serializer(), String.serializer(), ListSerializer(String.serializer()))

        fun serializer(): KSerializer<GenerateImageData> = GenerateImageDataSerializer
    }
}
