package com.cyvalio.virtualstaging.model.api

import com.google.gson.annotations.SerializedName
import kotlinx.serialization.Serializable
import app.staging.GenerateImageResponseSerializer
import kotlinx.serialization.KSerializer

/**
 * Envelope holding the status text and the job payload under data.
 */
@Serializable
data class GenerateImageResponse(
    @SerializedName("status")
    val status: String,
    @SerializedName("data")
    val data: GenerateImageData
) {
    /** The deserialization constructor: [seen] has bit i set for each element i read; both are required. */
    constructor(seen: Int, status: String?, data: GenerateImageData?, marker: Any?) :
        this(checkSeen(seen, 0x3, GenerateImageResponseSerializer.descriptor, status) as String, data as GenerateImageData)

    companion object {
        fun serializer(): KSerializer<GenerateImageResponse> = GenerateImageResponseSerializer
    }
}
