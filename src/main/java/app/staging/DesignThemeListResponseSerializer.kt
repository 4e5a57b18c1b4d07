/*
 * Decodes and encodes DesignThemeListResponse as a required "status" string at index 0 and a
 * required "data" object at index 1, read through DesignThemeListDataSerializer. The inner lists
 * are optional while "data" itself is required. So an empty object for data decodes to two null
 * lists, but a missing data key fails.
 */
@file:OptIn(InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.staging

import com.cyvalio.virtualstaging.model.api.DesignThemeListData
import com.cyvalio.virtualstaging.model.api.DesignThemeListResponse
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

object DesignThemeListResponseSerializer : GeneratedSerializer<DesignThemeListResponse> {
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("com.cyvalio.virtualstaging.model.api.DesignThemeListResponse", DesignThemeListResponseSerializer, 2).also {
            // Optional is false for both elements, so both are required.
            it.addElement("status", false)
            it.addElement("data", false)
        }

    override fun deserialize(decoder: Decoder): DesignThemeListResponse {
        val input = decoder.beginStructure(descriptor)
        var status: String? = null
        var data: DesignThemeListData? = null
        loop@while (true) {
            val index = input.decodeElementIndex(descriptor)
            // Matching is by index value, so listing index 1 before 0 does not change how elements
            // are read.
            when (index) {
                CompositeDecoder.DECODE_DONE -> break@loop
                // If the data key repeats, the previous value is handed back to the nested
                // serializer.
                1 -> data = input.decodeSerializableElement(descriptor, 1, DesignThemeListDataSerializer, data)

                0 -> status = input.decodeStringElement(descriptor, 0)
                else -> throw UnknownFieldException(index)
            }
        }
        input.endStructure(descriptor)
        // Null after the loop means the key never came. A status read as an empty string is not
        // null and passes.
        return DesignThemeListResponse(
            status ?: throw MissingFieldException("status", descriptor.serialName),
            data ?: throw MissingFieldException("data", descriptor.serialName)
        )

    }

    /**
     * Kept in descriptor order so index 0 maps to strings and index 1 to the nested serializer.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(StringSerializer, DesignThemeListDataSerializer)

    override fun serialize(encoder: Encoder, value: DesignThemeListResponse) =
        encodeElements(encoder, value.status, value.data)
}
