/*
 * A serializable point with Gson names for both coordinates, whose serializer is the shared
 * MaskItemCenterSerializer. In the deserialization constructor 0x3 marks x (bit 0) and y (bit 1)
 * as required: a seen of 0x1, with only x read, makes checkSeen throw naming y.
 */
package com.cyvalio.virtualstaging.model.api

import app.staging.MaskItemCenterSerializer
import com.google.gson.annotations.SerializedName
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable

/**
 * The centre point of a mask, the nested "center" object of MaskItem. Both coordinates are required.
 */
@Serializable
data class MaskItemCenter(
    @SerializedName("x")
    val x: Float,

    @SerializedName("y")
    val y: Float
) {
    /** The deserialization constructor: [seen] has bit i set for each element i read. */
    constructor(seen: Int, x: Float, y: Float, marker: Any?) :
        this(checkSeen(seen, 0x3, MaskItemCenterSerializer.descriptor, x), y)

    companion object {
        fun serializer(): KSerializer<MaskItemCenter> = MaskItemCenterSerializer
    }
}
