/*
 * Wraps a status string and the landscaping option lists as a response envelope. The secondary
 * constructor passes mask 0x3, with status on bit 0 and data on bit 1, so both count as required
 * before they are cast to non-null.
 */
package com.cyvalio.virtualstaging.model.api

import com.google.gson.annotations.SerializedName
import kotlinx.serialization.Serializable
import app.staging.LandscapingPreferenceListResponseSerializer
import kotlinx.serialization.KSerializer

@Serializable
data class LandscapingPreferenceListResponse(
    @SerializedName("status")
    val status: String,

    @SerializedName("data")
    val data: LandscapingPreferenceListData
) {
    /** The deserialization constructor: [seen] has bit i set for each element i read; both are required. */
    constructor(seen: Int, status: String?, data: LandscapingPreferenceListData?, marker: Any?) : this(
        checkSeen(seen, 0x3, LandscapingPreferenceListResponseSerializer.descriptor, status) as String,
        data as LandscapingPreferenceListData
    )

    companion object {
        // Returns the serializer object whose descriptor the deserialization constructor passes to
        // checkSeen.
        fun serializer(): KSerializer<LandscapingPreferenceListResponse> = LandscapingPreferenceListResponseSerializer
    }
}
