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

/**
 * Decodes a response whose "status" and "data" are both required. If either key is missing,
 * MissingFieldException is thrown with that key and this serial name.
 */
object ColorPreferenceListResponseSerializer : GeneratedSerializer<ColorPreferenceListResponse> {
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("com.cyvalio.virtualstaging.model.api.ColorPreferenceListResponse", ColorPreferenceListResponseSerializer, 2).also {
            // false marks "status" as required. The check itself runs at the end of deserialize.
            val buildarg1 = false
            it.addElement("status", buildarg1)
            val buildarg2 = false
            it.addElement("data", buildarg2)
            return@also
        }

    override fun deserialize(decoder: Decoder): ColorPreferenceListResponse {
        val input = decoder.beginStructure(descriptor)
        // option1 and option2 record whether "status" and "data" were seen. The final check uses
        // these flags, not a null test.
        var option1 = false
        var option2 = false
        var status = null as String?
        var data = null as ColorPreferenceListData?
        loop@while (true) {
            val done = input.decodeElementIndex(descriptor)
            when (done) {
                CompositeDecoder.DECODE_DONE -> break@loop
                0 -> {
                    status = input.decodeStringElement(descriptor,done)
                    option1 = true
                }
                1 -> {
                    // Nested lists are decoded by ColorPreferenceListDataSerializer and may still
                    // be null there.
                    data = input.decodeSerializableElement(descriptor, 1, ColorPreferenceListDataSerializer, data)
                    option2 = true
                }
                else -> throw UnknownFieldException(done)
            }
        }
        input.endStructure(descriptor)
        // Each cast runs only after its flag is set, so a missing key throws MissingFieldException
        // rather than a cast failure.
        return ColorPreferenceListResponse(if (option1) status as kotlin.String else throw MissingFieldException("status", descriptor.serialName), if (option2) data as com.cyvalio.virtualstaging.model.api.ColorPreferenceListData else throw MissingFieldException("data", descriptor.serialName))
    }

    /**
     * Order must match the descriptor indices: 0 is status and 1 is data.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(StringSerializer, ColorPreferenceListDataSerializer)

    override fun serialize(encoder: Encoder, value: ColorPreferenceListResponse) =
        encodeElements(encoder, value.status, value.data)
}
