/*
 * Reads and writes LandscapingPreferenceListData, whose two elements, pathways and plants, are
 * both optional string lists. Both directions take their list serializers from the model's
 * childSerializers array, so deserialize and childSerializers() use the same instances.
 * deserialize records which lists it saw in a bit mask and passes that mask to the model's
 * constructor.
 */
@file:OptIn(InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.staging

import com.cyvalio.virtualstaging.model.api.LandscapingPreferenceListData
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.InternalSerializationApi

object LandscapingPreferenceListDataSerializer : GeneratedSerializer<LandscapingPreferenceListData> {

    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("com.cyvalio.virtualstaging.model.api.LandscapingPreferenceListData", this, 2).apply {
            // Both elements are optional, so an empty object ends the loop with seen = 0 and both
            // lists null.
            addElement("pathways", isOptional = true)
            addElement("plants", isOptional = true)
        }

    override fun deserialize(decoder: Decoder): LandscapingPreferenceListData {
        val composite = decoder.beginStructure(descriptor)
        val childSerializers = LandscapingPreferenceListData.childSerializers

        // Bit mask of the decoded elements, checked by the deserialization constructor
        var seen = 0
        var pathways: List<String>? = null
        var plants: List<String>? = null

        var shouldDecode = true
        while (shouldDecode) {
            when (val index = composite.decodeElementIndex(descriptor)) {
                CompositeDecoder.DECODE_DONE -> {
                    shouldDecode = false
                }

                0 -> {
                    // Index 0 uses serializer 0 and sets bit 0x1, while plants below uses
                    // serializer 1 and bit 0x2; swapping the indices would fill the wrong
                    // property.
                    pathways =
                        composite.decodeSerializableElement(descriptor, index, childSerializers[0], pathways) as List<String>?
                    seen = seen or 0x1
                }

                1 -> {
                    plants =
                        composite.decodeSerializableElement(descriptor, index, childSerializers[1], plants) as List<String>?
                    seen = seen or 0x2
                }

                else -> throw UnknownFieldException(index)
            }
        }
        composite.endStructure(descriptor)
        // For example, input with only plants gives seen = 0x2, with pathways null and plants set
        // to the decoded list.
        return LandscapingPreferenceListData(
            seen,
            pathways,
            plants,
            null
        )
    }

    override fun childSerializers(): Array<KSerializer<*>> {
        val listSerializer = LandscapingPreferenceListData.childSerializers
        // Copies the model's first two serializers into a new array in descriptor order.
        return arrayOf(listSerializer[0], listSerializer[1])
    }

    /**
     * pathways comes before plants, to match indices 0 and 1.
     */
    override fun serialize(encoder: Encoder, value: LandscapingPreferenceListData) =
        encodeElements(encoder, value.pathways, value.plants)
}
