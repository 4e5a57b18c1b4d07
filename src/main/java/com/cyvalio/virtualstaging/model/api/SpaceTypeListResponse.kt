package com.cyvalio.virtualstaging.model.api

import com.google.gson.annotations.SerializedName
import kotlinx.serialization.Serializable
import app.staging.SpaceTypeListResponseSerializer
import kotlinx.serialization.KSerializer

/**
 * Envelope holding the status text and the interior and exterior space lists.
 */
@Serializable
data class SpaceTypeListResponse(
    @SerializedName("status")
    val status: String,

    @SerializedName("data")
    val data: SpaceTypeListData
) {
    /** The deserialization constructor: [seen] has bit i set for each element i read; both are required. */
    constructor(seen: Int, status: String?, data: SpaceTypeListData?, marker: Any?) :
        this(checkSeen(seen, 0x3, SpaceTypeListResponseSerializer.descriptor, status) as String, data as SpaceTypeListData)

    companion object {
        fun serializer(): KSerializer<SpaceTypeListResponse> = SpaceTypeListResponseSerializer
    }
}
