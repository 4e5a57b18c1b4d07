/*
 * Holds the space types offered for staging, split into interior and exterior lists in which each
 * entry is a string-to-string map. Both lists default to empty, and the deserialization
 * constructor ignores the seen mask, so a list missing from the input is not rejected here.
 */
package com.cyvalio.virtualstaging.model.api

import com.google.gson.annotations.SerializedName
import kotlinx.serialization.Serializable
import app.staging.SpaceTypeListDataSerializer
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.serializer

/**
 * Gson reads these properties from the keys interior_spaces and exterior_spaces through the
 * annotations, not from the shorter Kotlin names.
 */
@Serializable
data class SpaceTypeListData(
    @SerializedName("interior_spaces")
    val interior: List<Map<String, String>> = emptyList(),

    @SerializedName("exterior_spaces")
    val exterior: List<Map<String, String>> = emptyList()
) {
    /** The deserialization constructor: a list not seen (null) takes its default. */
    constructor(seen: Int, interior: List<Map<String, String>>?, exterior: List<Map<String, String>>?, marker: Any?) :
        this(interior ?: emptyList(), exterior ?: emptyList())

    /**
     * The array is typed with the concrete list-of-maps serializer rather than KSerializer<*>
     * because both elements share one type. Each entry decodes a list of maps whose keys and
     * values are strings.
     */
    companion object {
        /** Child serializers in element order: interior_spaces, exterior_spaces. */
        @JvmField
        val childSerializers: Array<KSerializer<List<Map<String, String>>>> =
            arrayOf(
                ListSerializer(MapSerializer(String.serializer(), String.serializer())),
                ListSerializer(MapSerializer(String.serializer(), String.serializer()))
            )

        fun serializer(): KSerializer<SpaceTypeListData> = SpaceTypeListDataSerializer
    }
}
