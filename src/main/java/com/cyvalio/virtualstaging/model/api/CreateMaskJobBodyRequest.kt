/*
 * Gson request body for a mask job; webhook_url is sent as an empty string unless a value is
 * given.
 */
package com.cyvalio.virtualstaging.model.api

import com.google.gson.annotations.SerializedName

data class CreateMaskJobBodyRequest(
    @SerializedName("image_url")
    val sourceImageUrl: String,
    @SerializedName("webhook_url")
    val webhookUrl: String = ""
)
