/*
 * Reads and writes the space-type lists for kotlinx.serialization: interior_spaces and
 * exterior_spaces, each a list of code-to-label maps. The element serializers come from
 * SpaceTypeListData.childSerializers by index. Slot 0 must therefore stay interior and slot 1
 * exterior in that array, in the descriptor and in the encoded arguments.
 * SpaceTypeListResponseSerializer uses this object for its data element.
 */
@file:OptIn(InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.staging

import com.cyvalio.virtualstaging.model.api.SpaceTypeListData
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.InternalSerializationApi

internal object SpaceTypeListDataSerializer : GeneratedSerializer<SpaceTypeListData> {
  override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("com.cyvalio.virtualstaging.model.api.SpaceTypeListData", this, 2).apply {
    // Both elements are optional (true), so input that lacks either one still decodes; the missing
    // list stays null here and its bit stays clear.
    addElement("interior_spaces", true)
    addElement("exterior_spaces", true)
  }

  public override fun childSerializers(): Array<KSerializer<*>> =
    SpaceTypeListData.childSerializers.let { arrayOf(it[0], it[1]) }

  public override fun deserialize(decoder: Decoder): SpaceTypeListData {
    val childSerializers = SpaceTypeListData.childSerializers
    // With only interior_spaces present the mask is 0x1, with both it is 0x3, and an empty object
    // gives 0.
    var seen = 0
    var interior: List<SpaceTypeItem>? = null
    var exterior: List<SpaceTypeItem>? = null

    val desc = descriptor
    val inp = decoder.beginStructure(desc)
    var shouldDecode = true

    while (shouldDecode) {
      when (val i = inp.decodeElementIndex(desc)) {
        CompositeDecoder.DECODE_DONE -> shouldDecode = false
        0 -> {
          interior = inp.decodeSerializableElement(desc, 0, childSerializers[0], interior)
          seen = (seen or 0x00000001)
        }
        1 -> {
          exterior = inp.decodeSerializableElement(desc, 1, childSerializers[1], exterior)
          seen = (seen or 0x00000002)
        }
        else -> throw UnknownFieldException(i)
      }

    }
    inp.endStructure(desc)
    // The constructor receives the mask, which tells an absent list from one that was given.
    return SpaceTypeListData(seen, interior, exterior, null)
  }

  override fun serialize(encoder: Encoder, value: SpaceTypeListData) =
    encodeElements(encoder, value.interior, value.exterior)
}

/** One space type: its code mapped to its label. */
typealias SpaceTypeItem = Map<String, String>
