package com.cyvalio.virtualstaging.model.api

import com.google.gson.annotations.SerializedName
import kotlinx.serialization.Serializable

/**
 * Each space is a string-to-string map. With all defaults, a missing list decodes as empty.
 */
@Serializable
data class SpaceTypeListData(
    @SerializedName("interior_spaces")
    val interior: List<Map<String, String>> = emptyList(),

    @SerializedName("exterior_spaces")
    val exterior: List<Map<String, String>> = emptyList()
)
