package com.cyvalio.virtualstaging.model.api

import com.google.gson.annotations.SerializedName
import kotlinx.serialization.Serializable

/**
 * One mask from the API. area_percent becomes areaPercent as a Float, and center is a nested
 * MaskItemCenter object.
 */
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
)
