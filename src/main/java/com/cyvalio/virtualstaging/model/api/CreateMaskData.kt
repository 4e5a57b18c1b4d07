/*
 * Result of a mask job: the job id, a status string and the list of MaskItem entries, mapped for
 * Gson and for kotlinx.serialization through CreateMaskDataSerializer. None of the three fields is
 * nullable or has a default. childSerializers gives one serializer per field, and the masks entry
 * delegates each element to MaskItem.serializer().
 */
package com.cyvalio.virtualstaging.model.api

import com.google.gson.annotations.SerializedName

import kotlinx.serialization.Serializable
import app.staging.CreateMaskDataSerializer
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer

@Serializable
data class CreateMaskData(
    @SerializedName("job_id")
    val jobId: String,
    @SerializedName("job_status")
    val jobStatus: String,
    @SerializedName("masks")
    val masks: List<MaskItem>
) {
    companion object {
        /** Child serializers in element order: job_id, job_status, masks. */
        @JvmField
        val childSerializers: Array<KSerializer<*>> =
            arrayOf(String.serializer(), String.serializer(), ListSerializer(MaskItem.serializer()))

        fun serializer(): KSerializer<CreateMaskData> = CreateMaskDataSerializer
    }
}
