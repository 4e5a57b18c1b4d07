/*
 * Decodes and encodes ColorPreferenceListData as a two-element structure, "color" at index 0 and
 * "patterns" at index 1. The descriptor fixes those indices. deserialize reads the elements in
 * whatever order the decoder reports them and fills locals. childSerializers exposes the same
 * per-index serializers, and serialize writes the two lists back in index order.
 */
@file:OptIn(InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.staging

import com.cyvalio.virtualstaging.model.api.ColorPreferenceListData
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.encoding.Encoder

object ColorPreferenceListDataSerializer : GeneratedSerializer<ColorPreferenceListData> {
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("com.cyvalio.virtualstaging.model.api.ColorPreferenceListData", ColorPreferenceListDataSerializer, 2).also {
            // Both elements are added with optional set to true, so a payload may omit either one.
            it.addElement("color", true)
            it.addElement("patterns", true)
        }

    override fun deserialize(decoder: Decoder): ColorPreferenceListData {
        val input = decoder.beginStructure(descriptor)
        var color: List<String>? = null
        var patterns: List<String>? = null
        // The loop runs until DECODE_DONE. An omitted key leaves its local null, and that null
        // goes straight into the constructor, so {"color":["red"]} yields color ["red"] and
        // patterns null.
        loop@while (true) {
            val index = input.decodeElementIndex(descriptor)
            // Any index other than DECODE_DONE, 0 or 1 ends decoding with UnknownFieldException.
            when (index) {
                CompositeDecoder.DECODE_DONE -> break@loop
                // The current value is handed back as the previous value. The result is cast to
                // List<String>? because the serializer is looked up by index in
                // ColorPreferenceListData.childSerializers.
                0 -> color = input.decodeSerializableElement(
                    descriptor,
                    0,
                    ColorPreferenceListData.childSerializers[0],
                    color) as List<String>?

                1 -> patterns = input.decodeSerializableElement(
                    descriptor,
                    1,
                    ColorPreferenceListData.childSerializers[1],
                    patterns) as List<String>?

                else -> throw  UnknownFieldException(index)

            }
        }
        // endStructure runs only after DECODE_DONE and closes the structure that beginStructure
        // opened, before the object is built.
        input.endStructure(descriptor)
        return ColorPreferenceListData(color, patterns)

    }

    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        ColorPreferenceListData.childSerializers[0],
        ColorPreferenceListData.childSerializers[1]
    )


    /**
     * The order colors, then patterns, must match indices 0 and 1 of the descriptor.
     */
    override fun serialize(encoder: Encoder, value: ColorPreferenceListData) =
        encodeElements(encoder, value.colors, value.patterns)
}
