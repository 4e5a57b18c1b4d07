/*
 * Lists of interior and exterior design themes, each theme being a flat map from string keys to
 * string values. Both lists default to empty. The companion nests a string-to-string MapSerializer
 * inside a ListSerializer for each field. Its invoke turns null lists into empty ones, so a
 * missing key yields an empty list.
 */
package com.cyvalio.virtualstaging.model.api

import com.google.gson.annotations.SerializedName

import kotlinx.serialization.Serializable
import app.staging.DesignThemeListDataSerializer
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.serializer

@Serializable
data class DesignThemeListData(
    @SerializedName("interior_themes")
    val interior: List<Map<String, String>> = listOf(),
    @SerializedName("exterior_themes")
    val exterior: List<Map<String, String>> = listOf()
) {
    companion object {
        /** Child serializers in element order: interior_themes, exterior_themes. */
        @JvmField
        val childSerializers: Array<KSerializer<*>> = arrayOf(
            ListSerializer(MapSerializer(String.serializer(), String.serializer())),
            ListSerializer(MapSerializer(String.serializer(), String.serializer()))
        )

        fun serializer(): KSerializer<DesignThemeListData> = DesignThemeListDataSerializer

        /** What the serializer builds: an absent list (null) takes its default. */
        operator fun invoke(interior: List<Map<String, String>>?, exterior: List<Map<String, String>>?) =
            DesignThemeListData(interior ?: listOf(), exterior ?: listOf())
    }
}
