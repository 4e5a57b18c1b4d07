/*
 * Envelope that pairs a status string with the DesignThemeListData payload under the keys status
 * and data, for Gson and kotlinx.serialization alike.
 */
package com.cyvalio.virtualstaging.model.api

import com.google.gson.annotations.SerializedName

import kotlinx.serialization.Serializable
import app.staging.DesignThemeListResponseSerializer
import kotlinx.serialization.KSerializer

@Serializable
data class DesignThemeListResponse(
    @SerializedName("status")
    val status: String,
    @SerializedName("data")
    val data: DesignThemeListData
) {
    companion object {
        fun serializer(): KSerializer<DesignThemeListResponse> = DesignThemeListResponseSerializer
    }
}
