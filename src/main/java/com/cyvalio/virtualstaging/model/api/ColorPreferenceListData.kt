package com.cyvalio.virtualstaging.model.api

import com.google.gson.annotations.SerializedName

import kotlinx.serialization.Serializable

/**
 * Both lists default to empty when kotlinx serialization finds the key missing.
 */
@Serializable
data class ColorPreferenceListData(
    @SerializedName("color")
    val colors: List<String> = listOf(),
    @SerializedName("patterns")
    val patterns: List<String> = listOf()
)
