package com.cyvalio.virtualstaging.model.api

import com.google.gson.annotations.SerializedName

import kotlinx.serialization.Serializable

/**
 * Each theme is a string-to-string map; both lists default to empty.
 */
@Serializable
data class DesignThemeListData(
    @SerializedName("interior_themes")
    val interior: List<Map<String, String>> = listOf(),
    @SerializedName("exterior_themes")
    val exterior: List<Map<String, String>> = listOf()
)
