/*
 * Holds the landscaping options that a preference-list response returns: a list of pathway strings
 * and a list of plant strings. The deserialization constructor never checks its seen mask, so a
 * list that was not read comes back empty rather than being rejected here.
 */
package com.cyvalio.virtualstaging.model.api

import com.google.gson.annotations.SerializedName
import kotlinx.serialization.Serializable
import app.staging.LandscapingPreferenceListDataSerializer
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer

@Serializable
data class LandscapingPreferenceListData(
    @SerializedName("pathways")
    val pathways: List<String> = emptyList(),

    @SerializedName("plants")
    val plants: List<String> = emptyList(),
) {
    /** The deserialization constructor: a list not seen (null) takes its default. */
    constructor(seen: Int, pathways: List<String>?, plants: List<String>?, marker: Any?) :
        this(pathways ?: emptyList(), plants ?: emptyList())

    /**
     * Both entries are the same list-of-string serializer, so the compiler cannot tell them apart
     * and only their position ties each one to its property.
     */
    companion object {
        /** Child serializers in element order: pathways, plants. */
        @JvmField
        val childSerializers: Array<KSerializer<*>> =
            arrayOf(ListSerializer(String.serializer()), ListSerializer(String.serializer()))

        fun serializer(): KSerializer<LandscapingPreferenceListData> = LandscapingPreferenceListDataSerializer
    }
}
