package com.cyvalio.virtualstaging.model.api

import com.google.gson.annotations.SerializedName
import kotlinx.serialization.Serializable

/**
 * Envelope holding the status text and the landscaping options under data.
 */
@Serializable
data class LandscapingPreferenceListResponse(
    @SerializedName("status")
    val status: String,

    @SerializedName("data")
    val data: LandscapingPreferenceListData
)
