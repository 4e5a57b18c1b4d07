package com.cyvalio.virtualstaging.model.api

import com.google.gson.annotations.SerializedName
import kotlinx.serialization.Serializable

@Serializable
data class GenerateImageJobBodyRequest(
    @SerializedName("image_url")
    val sourceImageUrl: String,

    @SerializedName("mask_urls")
    val maskUrls: List<String>,

    @SerializedName("mask_category")
    val maskCategory: String,

    @SerializedName("space_type")
    val spaceType: String,

    @SerializedName("design_theme")
    val designTheme: String,

    @SerializedName("masking_element")
    val maskingElement: String,

    @SerializedName("color_preference")
    val colorPreference: String,

    @SerializedName("material_preference")
    val materialPreference: String,

    @SerializedName("landscaping_preference")
    val landscapingPreference: String,

    @SerializedName("generation_count")
    val generationCount: Int,

    @SerializedName("additional_prompt")
    val additionalPrompt: String,

    @SerializedName("webhook_url")
    val webhookUrl: String = ""
)
