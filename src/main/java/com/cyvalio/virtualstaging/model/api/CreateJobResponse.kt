/*
 * Gson model of a job-creation reply; only error_message may be null.
 */
package com.cyvalio.virtualstaging.model.api

import com.google.gson.annotations.SerializedName

data class CreateJobResponse(
    @SerializedName("status")
    val status: String,
    @SerializedName("data")
    val data: CreateJobResponseData,
    @SerializedName("error_message")
    val errorMessage: String?,
)
