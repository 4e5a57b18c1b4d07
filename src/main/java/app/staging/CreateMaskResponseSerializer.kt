/*
 * Decodes and encodes CreateMaskResponse: a required "status" string at index 0 wrapping a
 * required "data" object at index 1, which CreateMaskDataSerializer handles. deserialize gathers
 * both elements in whatever order the decoder yields them and rejects the payload if either is
 * absent. serialize writes them back in index order.
 */
@file:OptIn(InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.staging

import com.cyvalio.virtualstaging.model.api.CreateMaskData
import com.cyvalio.virtualstaging.model.api.CreateMaskResponse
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

object CreateMaskResponseSerializer : GeneratedSerializer<CreateMaskResponse> {
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("com.cyvalio.virtualstaging.model.api.CreateMaskResponse", CreateMaskResponseSerializer, 2).also {
            it.addElement("status", false)
            it.addElement("data", false)
        }

    override fun deserialize(decoder: Decoder): CreateMaskResponse {
        val input = decoder.beginStructure(descriptor)
        var status: String? = null
        var data: CreateMaskData? = null
        loop@while (true) {
             val index = input.decodeElementIndex(descriptor)
                // Branches match on the index value, so listing index 1 before 0 has no effect on
                // which element is read.
                when (index) {
                    CompositeDecoder.DECODE_DONE -> break@loop
                // Any exception thrown while decoding the nested CreateMaskData, such as its own
                // missing "masks" key, propagates from this call before the missing-field checks
                // below run.
                1 -> data = input.decodeSerializableElement(descriptor, 1, CreateMaskDataSerializer, data)
                    0 -> status = input.decodeStringElement(descriptor, 0)
                    else -> throw UnknownFieldException(index)
                }
        }
        input.endStructure(descriptor)
        // A null local means the key never appeared, so a payload carrying only data throws
        // MissingFieldException for "status".
        return CreateMaskResponse(
            status ?: throw MissingFieldException("status", descriptor.serialName),
            data ?: throw MissingFieldException("data", descriptor.serialName)
        )
    }

    /**
     * Order must stay string serializer, then CreateMaskDataSerializer, matching indices 0 and 1.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(StringSerializer, CreateMaskDataSerializer)

    override fun serialize(encoder: Encoder, value: CreateMaskResponse) =
        encodeElements(encoder, value.status, value.data)
}
