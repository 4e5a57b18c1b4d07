/*
 * Decodes and encodes ColorPreferenceListResponse, a two-element structure with a required
 * "status" string at index 0 and a required "data" object at index 1. The nested object goes
 * through ColorPreferenceListDataSerializer both when reading and in childSerializers, so the two
 * serializers must agree on that shape. deserialize collects the elements first, then builds the
 * response only if both were present.
 */
@file:OptIn(InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.staging

import com.cyvalio.virtualstaging.model.api.ColorPreferenceListData
import com.cyvalio.virtualstaging.model.api.ColorPreferenceListResponse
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

object ColorPreferenceListResponseSerializer : GeneratedSerializer<ColorPreferenceListResponse> {
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("com.cyvalio.virtualstaging.model.api.ColorPreferenceListResponse", ColorPreferenceListResponseSerializer, 2).also {
            // Both elements are added with optional set to false, marking them required.
            it.addElement("status", false)
            it.addElement("data", false)
        }

    override fun deserialize(decoder: Decoder): ColorPreferenceListResponse {
        val input = decoder.beginStructure(descriptor)
        // statusSeen and dataSeen record whether "status" and "data" were seen. The final check uses
        // these flags, not a null test.
        var statusSeen = false
        var dataSeen = false
        var status: String? = null
        var data: ColorPreferenceListData? = null
        loop@while (true) {
            val index = input.decodeElementIndex(descriptor)
            when (index) {
                CompositeDecoder.DECODE_DONE -> break@loop
                // Status is read as a plain string element, so it needs no cast or element
                // serializer.
                0 -> {
                    status = input.decodeStringElement(descriptor,index)
                    statusSeen = true
                }
                1 -> {
                    // The nested object is read through ColorPreferenceListDataSerializer, and any
                    // earlier value is handed back as the previous value.
                    data = input.decodeSerializableElement(descriptor, 1, ColorPreferenceListDataSerializer, data)
                    dataSeen = true
                }
                else -> throw UnknownFieldException(index)
            }
        }
        input.endStructure(descriptor)
        // Each flag picks between the cast value and a MissingFieldException carrying the
        // descriptor's serial name. For example, {"status":"ok"} alone throws for "data".
        return ColorPreferenceListResponse(if (statusSeen) status as String else throw MissingFieldException("status", descriptor.serialName), if (dataSeen) data as ColorPreferenceListData else throw MissingFieldException("data", descriptor.serialName))
    }

    /**
     * Entries follow descriptor order: the string serializer for index 0 and the data serializer
     * for index 1.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(StringSerializer, ColorPreferenceListDataSerializer)

    override fun serialize(encoder: Encoder, value: ColorPreferenceListResponse) =
        encodeElements(encoder, value.status, value.data)
}
