/*
 * Envelope that pairs a status string with the CreateMaskData payload under the keys status and
 * data, readable by Gson or kotlinx.serialization.
 */
package com.cyvalio.virtualstaging.model.api

import com.google.gson.annotations.SerializedName

import kotlinx.serialization.Serializable
import app.staging.CreateMaskResponseSerializer
import kotlinx.serialization.KSerializer

@Serializable
data class CreateMaskResponse(
    @SerializedName("status")
    val status: String,
    @SerializedName("data")
    val data: CreateMaskData
) {
    companion object {
        fun serializer(): KSerializer<CreateMaskResponse> = CreateMaskResponseSerializer
    }
}
