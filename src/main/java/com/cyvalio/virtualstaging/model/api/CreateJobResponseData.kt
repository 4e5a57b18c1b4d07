/*
 * Gson model holding the created job's id and the credits it consumed, as a Float.
 */
package com.cyvalio.virtualstaging.model.api

import com.google.gson.annotations.SerializedName

data class CreateJobResponseData(
    @SerializedName("job_id")
    val jobId: String,
    @SerializedName("credits_consumed")
    val creditsConsumed: Float
)
