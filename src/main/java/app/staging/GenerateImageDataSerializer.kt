/*
 * Decodes and encodes GenerateImageData as three required elements: "job_id" and "job_status"
 * strings at indices 0 and 1, and "generated_images" at index 2. That last one is a list of
 * strings whose serializer comes from GenerateImageData.childSerializers. deserialize reads the
 * elements in any order into nullable locals and then requires all three. serialize writes the
 * instance's jobId, jobStatus and generatedImageUrls in the same index order.
 */
@file:OptIn(InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.staging

import com.cyvalio.virtualstaging.model.api.GenerateImageData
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

object GenerateImageDataSerializer : GeneratedSerializer<GenerateImageData> {
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("com.cyvalio.virtualstaging.model.api.GenerateImageData", GenerateImageDataSerializer, 3).also {
            it.addElement("job_id", false)
            it.addElement("job_status", false)
            it.addElement("generated_images", false)
        }

    override fun deserialize(decoder: Decoder): GenerateImageData {
        val input = decoder.beginStructure(descriptor)
        var jobId: String? = null
        var jobStatus: String? = null
        var generatedImages: List<String>? = null
        loop@while (true) {
            val index = input.decodeElementIndex(descriptor)
            // The branch order 1, 2, 0 does not matter, since each branch matches one index value.
            when (index) {
                CompositeDecoder.DECODE_DONE -> break@loop
                1 -> jobStatus = input.decodeStringElement(descriptor, 1)
                // The cast to List<String>? follows from the by-index serializer lookup, and the
                // current list is handed back as the previous value.
                2 -> generatedImages = input.decodeSerializableElement(descriptor, 2, GenerateImageData.childSerializers[2], generatedImages) as List<String>?
                0 -> jobId = input.decodeStringElement(descriptor, 0)
                else -> throw UnknownFieldException(index)
            }
        }
        input.endStructure(descriptor)
        // Checks run in argument order, so a payload missing both job_id and generated_images
        // reports job_id first. An empty image list is not null and passes.
        return GenerateImageData(
            jobId ?: throw MissingFieldException("job_id", descriptor.serialName),
            jobStatus ?: throw MissingFieldException("job_status", descriptor.serialName),
            generatedImages ?: throw MissingFieldException("generated_images", descriptor.serialName)
        )
    }

    /**
     * Index 2 reuses the same list serializer that deserialize uses, keeping both directions in
     * step.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(StringSerializer, StringSerializer, GenerateImageData.childSerializers[2])

    /**
     * generatedImageUrls is written at index 2, under the "generated_images" key.
     */
    override fun serialize(encoder: Encoder, value: GenerateImageData) =
        encodeElements(encoder, value.jobId, value.jobStatus, value.generatedImageUrls)
}
