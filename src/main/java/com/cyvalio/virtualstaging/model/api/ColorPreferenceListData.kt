/*
 * Response payload holding lists of color names and pattern names, mapped by @SerializedName for
 * Gson and by ColorPreferenceListDataSerializer for kotlinx.serialization. Both lists default to
 * empty. The companion supplies per-field serializers and a constructor that turns null lists into
 * empty ones.
 */
package com.cyvalio.virtualstaging.model.api

import com.google.gson.annotations.SerializedName

import kotlinx.serialization.Serializable
import app.staging.ColorPreferenceListDataSerializer
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer

@Serializable
data class ColorPreferenceListData(
    @SerializedName("color")
    val colors: List<String> = listOf(),
    @SerializedName("patterns")
    val patterns: List<String> = listOf()
) {
    companion object {
        /** Child serializers in element order: color, patterns. */
        @JvmField
        val childSerializers: Array<KSerializer<*>> =
            arrayOf(ListSerializer(String.serializer()), ListSerializer(String.serializer()))

        fun serializer(): KSerializer<ColorPreferenceListData> = ColorPreferenceListDataSerializer

        /** What the serializer builds: an absent list (null) takes its default. */
        operator fun invoke(colors: List<String>?, patterns: List<String>?) =
            ColorPreferenceListData(colors ?: listOf(), patterns ?: listOf())
    }
}
