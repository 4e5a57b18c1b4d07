package com.cyvalio.virtualstaging.model.api

import com.google.gson.annotations.SerializedName
import kotlinx.serialization.Serializable

/**
 * Envelope holding the status text and the job payload under data.
 */
@Serializable
data class GenerateImageResponse(
    @SerializedName("status")
    val status: String,
    @SerializedName("data")
    val data: GenerateImageData
)
