/*
 * Describes the body of an image-generation job request as twelve fields: a source image URL, mask
 * URLs, style and preference strings, a generation count and a webhook URL. The @SerializedName
 * keys give Gson the snake_case JSON names, while kotlinx.serialization goes through the
 * serializer object the companion returns. The secondary constructor turns the nullable values a
 * decoder collects into the non-null primary properties, and webhook_url is the only value allowed
 * to be absent.
 */
package com.cyvalio.virtualstaging.model.api

import com.google.gson.annotations.SerializedName
import kotlinx.serialization.Serializable
import app.staging.GenerateImageJobBodyRequestSerializer
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer

/**
 * The primary parameter order is the element order the seen mask and childSerializers rely on.
 * sourceImageUrl is element 0 and webhookUrl is element 11, so 0x7FF sets bits 0 to 10 and leaves
 * the webhook out of the required set; a webhook that was not read becomes an empty string.
 */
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
) {
    /**
     * The deserialization constructor: [seen] has bit i set for each element i read; all but webhook_url (bit
     * 0x800) are required.
     */
    constructor(
        seen: Int, sourceImageUrl: String?, maskUrls: List<String>?, maskCategory: String?, spaceType: String?,
        designTheme: String?, maskingElement: String?, colorPreference: String?, materialPreference: String?,
        landscapingPreference: String?, generationCount: Int, additionalPrompt: String?, webhookUrl: String?,
        marker: Any?
    ) : this(
        checkSeen(seen, 0x7FF, GenerateImageJobBodyRequestSerializer.descriptor, sourceImageUrl) as String,
        maskUrls as List<String>, maskCategory as String, spaceType as String, designTheme as String,
        maskingElement as String, colorPreference as String, materialPreference as String,
        landscapingPreference as String, generationCount, additionalPrompt as String, webhookUrl ?: ""
    )

    /**
     * These twelve entries must match the constructor order. Int sits at index 9 for
     * generationCount and a plain String fills every other slot except index 1, so adding or
     * moving a field means updating this array, the mask and the secondary constructor together.
     */
    companion object {
        /** Child serializers in element order; index 1 is mask_urls. */
        @JvmField
        val childSerializers: Array<KSerializer<*>> = arrayOf(
            String.serializer(), ListSerializer(String.serializer()), String.serializer(), String.serializer(),
            String.serializer(), String.serializer(), String.serializer(), String.serializer(), String.serializer(),
            Int.serializer(), String.serializer(), String.serializer()
        )

        fun serializer(): KSerializer<GenerateImageJobBodyRequest> = GenerateImageJobBodyRequestSerializer
    }
}
