package com.cyvalio.virtualstaging.model.api

import com.google.gson.annotations.SerializedName
import kotlinx.serialization.Serializable

/**
 * All fields have defaults, so a parameterless constructor exists and absent lists stay empty.
 */
@Serializable
data class LandscapingPreferenceListData(
    @SerializedName("pathways")
    val pathways: List<String> = emptyList(),

    @SerializedName("plants")
    val plants: List<String> = emptyList(),
)
