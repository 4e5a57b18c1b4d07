/*
 * Models one mask returned for an image: its name, image URL, center point, category and the share
 * of the image it covers as a float. Mask 0x1F sets bits 0 to 4, one for each of the five elements
 * in declaration order. areaPercent arrives as a plain Float, so it is the only value with no null
 * to cast.
 */
package com.cyvalio.virtualstaging.model.api

import com.google.gson.annotations.SerializedName
import kotlinx.serialization.Serializable
import app.staging.MaskItemSerializer
import kotlinx.serialization.KSerializer

@Serializable
data class MaskItem(
    @SerializedName("name")
    val name:String,

    @SerializedName("url")
    val url:String,

    @SerializedName("center")
    val center: MaskItemCenter,

    @SerializedName("category")
    val category:String,

    @SerializedName("area_percent")
    val areaPercent:Float
) {
    /** The deserialization constructor: [seen] has bit i set for each element i read; all five are required. */
    constructor(
        seen: Int, name: String?, url: String?, center: MaskItemCenter?, category: String?, areaPercent: Float, marker: Any?
    ) : this(
        checkSeen(seen, 0x1F, MaskItemSerializer.descriptor, name) as String,
        url as String, center as MaskItemCenter, category as String, areaPercent
    )

    companion object {
        // Returns the same MaskItemSerializer whose descriptor the constructor hands to checkSeen.
        fun serializer(): KSerializer<MaskItem> = MaskItemSerializer
    }
}
