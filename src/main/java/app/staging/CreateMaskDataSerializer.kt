/*
 * Decodes and encodes CreateMaskData as three required elements: "job_id" and "job_status" as
 * strings at indices 0 and 1, and "masks" as a list of MaskItem at index 2. The list serializer
 * comes from CreateMaskData.childSerializers at index 2, in both deserialize and childSerializers.
 * Reading fills nullable locals in any key order, and a local still null after DECODE_DONE means
 * its key never came.
 */
@file:OptIn(InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.staging

import com.cyvalio.virtualstaging.model.api.CreateMaskData
import com.cyvalio.virtualstaging.model.api.MaskItem
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.MissingFieldException
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer
import kotlinx.serialization.encoding.Encoder

object CreateMaskDataSerializer : GeneratedSerializer<CreateMaskData> {
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("com.cyvalio.virtualstaging.model.api.CreateMaskData", CreateMaskDataSerializer, 3).also {
            it.addElement("job_id", false)
            it.addElement("job_status", false)
            it.addElement("masks", false)
        }

    override fun deserialize(decoder: Decoder): CreateMaskData {
        val input = decoder.beginStructure(descriptor)
        var jobId: String? = null
        var jobStatus: String? = null
        var masks: List<MaskItem>? = null
        loop@while (true) {
            val index = input.decodeElementIndex(descriptor)
            when (index) {
                CompositeDecoder.DECODE_DONE -> break@loop
                // Strings use the decoder's string primitive directly, and a repeated key keeps
                // the last value read.
                0 -> jobId = input.decodeStringElement(descriptor, 0)
                1 -> jobStatus = input.decodeStringElement(descriptor, 1)
                // The cast to List<MaskItem>? follows from looking the element serializer up by
                // index, and the current list is handed back as the previous value.
                2 -> masks = input.decodeSerializableElement(descriptor, 2, CreateMaskData.childSerializers[2], masks) as List<MaskItem>?
                else -> throw UnknownFieldException(index)
            }
        }
        input.endStructure(descriptor)
        // Each null local throws MissingFieldException naming the element and the descriptor's
        // serial name. A payload with job_id and job_status but no masks fails on "masks", while
        // an empty list [] is not null and passes.
        return CreateMaskData(
            jobId ?: throw MissingFieldException("job_id", descriptor.serialName),
            jobStatus ?: throw MissingFieldException("job_status", descriptor.serialName),
            masks ?: throw MissingFieldException("masks", descriptor.serialName)
        )

    }

    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(StringSerializer, StringSerializer, CreateMaskData.childSerializers[2])

    /**
     * Values are passed in descriptor order, jobId, jobStatus, masks, to match indices 0 to 2.
     */
    override fun serialize(encoder: Encoder, value: CreateMaskData) =
        encodeElements(encoder, value.jobId, value.jobStatus, value.masks)
}
