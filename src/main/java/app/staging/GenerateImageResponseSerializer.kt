/*
 * Reads and writes GenerateImageResponse as two required elements: a status string and a data
 * object handled by GenerateImageDataSerializer. deserialize collects whichever elements appear,
 * marks each one in a two-bit mask, and builds the model from the mask and the values. serialize
 * writes status and then data in descriptor order.
 */
@file:OptIn(InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.staging

import com.cyvalio.virtualstaging.model.api.GenerateImageData
import com.cyvalio.virtualstaging.model.api.GenerateImageResponse
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.InternalSerializationApi

object GenerateImageResponseSerializer : GeneratedSerializer<GenerateImageResponse> {

    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("com.cyvalio.virtualstaging.model.api.GenerateImageResponse", this, 2).apply {
            addElement("status", isOptional = false)
            addElement("data", isOptional = false)
        }

    override fun deserialize(decoder: Decoder): GenerateImageResponse {
        val composite = decoder.beginStructure(descriptor)
        // Bit mask of the decoded elements, checked by the deserialization constructor
        var seen = 0
        var status: String? = null
        var data: GenerateImageData? = null
        var shouldDecode = true
        while (shouldDecode) {
            when (val index = composite.decodeElementIndex(descriptor)) {
                CompositeDecoder.DECODE_DONE -> {
                    shouldDecode = false
                }

                0 -> {
                    status = composite.decodeStringElement(descriptor, index)
                    seen = seen or 0x1
                }

                1 -> {
                    // A nested object, and the earlier data is passed in as the old value, so a
                    // repeated data key hands the decoder what was already read.
                    data = composite.decodeSerializableElement(descriptor, index, GenerateImageDataSerializer,  data)
                    seen = seen or 0x2
                }

                else -> throw UnknownFieldException(index)
            }
        }
        composite.endStructure(descriptor)
        // If data never appeared, seen is 0x1 and data is still null when it reaches the
        // constructor.
        return GenerateImageResponse(seen, status, data, null)
    }

    /**
     * The same serializers in the same order as the decode calls: String at index 0 and
     * GenerateImageDataSerializer at index 1.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        StringSerializer, GenerateImageDataSerializer
    )

    override fun serialize(encoder: Encoder, value: GenerateImageResponse) =
        encodeElements(encoder, value.status, value.data)
}
