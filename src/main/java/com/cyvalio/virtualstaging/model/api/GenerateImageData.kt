package com.cyvalio.virtualstaging.model.api

import com.google.gson.annotations.SerializedName

import kotlinx.serialization.Serializable

/**
 * The generated_images key maps to generatedImageUrls, and it has no default.
 */
@Serializable
data class GenerateImageData(
    @SerializedName("job_id")
    val jobId: String,
    @SerializedName("job_status")
    val jobStatus: String,
    @SerializedName("generated_images")
    val generatedImageUrls: List<String>
)
