package com.cyvalio.virtualstaging.model.api

import com.google.gson.annotations.SerializedName
import kotlinx.serialization.Serializable

/**
 * Envelope holding the status text and the interior and exterior space lists.
 */
@Serializable
data class SpaceTypeListResponse(
    @SerializedName("status")
    val status: String,

    @SerializedName("data")
    val data: SpaceTypeListData
)
