/*
 * Decodes and encodes DesignThemeListData as two optional lists, "interior_themes" at index 0 and
 * "exterior_themes" at index 1, each holding string-to-string maps. Both directions take the
 * element serializers from DesignThemeListData.childSerializers by index. Omitted keys are passed
 * to the constructor as null rather than rejected.
 */
@file:OptIn(InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.staging

import com.cyvalio.virtualstaging.model.api.DesignThemeListData
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.encoding.Encoder

object DesignThemeListDataSerializer : GeneratedSerializer<DesignThemeListData> {
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("com.cyvalio.virtualstaging.model.api.DesignThemeListData", DesignThemeListDataSerializer, 2).also {
            // Optional is true for both elements, so a payload with neither key still decodes, to
            // two nulls.
            it.addElement("interior_themes", true)
            it.addElement("exterior_themes", true)
        }

    override fun deserialize(decoder: Decoder): DesignThemeListData {
        val input = decoder.beginStructure(descriptor)
        var interiorThemes: List<Map<String, String>>? = null
        var exteriorThemes: List<Map<String, String>>? = null
        loop@while(true) {
            val index = input.decodeElementIndex(descriptor)
            when (index) {
                CompositeDecoder.DECODE_DONE -> break@loop
                // The cast to List<Map<String, String>>? follows from the by-index serializer
                // lookup, and the current value is handed back as the previous value.
                0 -> interiorThemes = input.decodeSerializableElement(descriptor, 0, DesignThemeListData.childSerializers[0], interiorThemes) as List<Map<String, String>>?
                1 -> exteriorThemes = input.decodeSerializableElement(descriptor, 1, DesignThemeListData.childSerializers[1], exteriorThemes) as List<Map<String, String>>?
                else -> throw UnknownFieldException(index)
            }
        }
        // Reached only after DECODE_DONE, since any other index, such as 2, has already thrown
        // UnknownFieldException.
        input.endStructure(descriptor)
        return DesignThemeListData(interiorThemes, exteriorThemes)
    }

    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(DesignThemeListData.childSerializers[0], DesignThemeListData.childSerializers[1])

    /**
     * value.interior and value.exterior are written at indices 0 and 1, under the keys
     * "interior_themes" and "exterior_themes".
     */
    override fun serialize(encoder: Encoder, value: DesignThemeListData) =
        encodeElements(encoder, value.interior, value.exterior)
}
