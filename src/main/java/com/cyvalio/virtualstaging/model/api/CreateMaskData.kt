package com.cyvalio.virtualstaging.model.api

import com.google.gson.annotations.SerializedName

import kotlinx.serialization.Serializable

/**
 * None of these fields has a default, so every key must be present.
 */
@Serializable
data class CreateMaskData(
    @SerializedName("job_id")
    val jobId: String,
    @SerializedName("job_status")
    val jobStatus: String,
    @SerializedName("masks")
    val masks: List<MaskItem>
)
