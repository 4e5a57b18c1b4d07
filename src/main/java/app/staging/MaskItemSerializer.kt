/*
 * Reads and writes one mask item (name, url, center, category and area_percent) for
 * kotlinx.serialization. The five descriptor elements, the childSerializers array, the when
 * branches in deserialize and the arguments in serialize share one index order. A field that is
 * added or moved must be changed in all of them. deserialize collects each element as it arrives,
 * sets its bit in a mask and builds the item from the mask and the values, decoding center through
 * MaskItemCenterSerializer.
 */
@file:OptIn(InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.staging

import com.cyvalio.virtualstaging.model.api.MaskItem
import com.cyvalio.virtualstaging.model.api.MaskItemCenter
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.internal.FloatSerializer
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.InternalSerializationApi

internal object MaskItemSerializer : GeneratedSerializer<MaskItem> {
  override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("com.cyvalio.virtualstaging.model.api.MaskItem", this, 5).apply {
    addElement("name", false)
    addElement("url", false)
    addElement("center", false)
    addElement("category", false)
    // The serial name area_percent differs from the property areaPercent, and all five elements
    // are required.
    addElement("area_percent", false)
  }

  public override fun childSerializers(): Array<KSerializer<*>> = arrayOf(StringSerializer, StringSerializer, MaskItemCenterSerializer, StringSerializer, FloatSerializer)

  public override fun deserialize(decoder: Decoder): MaskItem {
    // Bits run from 0x1 to 0x10 in element order, so all five present give 0x1F (31) and a body
    // without center gives 0x1B (27).
    var seen = 0
    var name: String? = null
    var url: String? = null
    var center: MaskItemCenter? = null
    var category: String? = null
    var areaPercent: Float = 0.0f

    val desc = descriptor
    val inp = decoder.beginStructure(desc)
    var shouldDecode = true

    while (shouldDecode) {
      when (val i = inp.decodeElementIndex(desc)) {
        CompositeDecoder.DECODE_DONE -> shouldDecode = false
        0 -> {
          name = inp.decodeStringElement(desc, 0)
          seen = (seen or 0x00000001)
        }
        1 -> {
          url = inp.decodeStringElement(desc, 1)
          seen = (seen or 0x00000002)
        }
        2 -> {
          // The center decoded so far is passed back as the previous value, for formats that merge
          // a repeated key.
          center = inp.decodeSerializableElement(desc, 2, MaskItemCenterSerializer, center)
          seen = (seen or 0x00000004)
        }
        3 -> {
          category = inp.decodeStringElement(desc, 3)
          seen = (seen or 0x00000008)
        }
        4 -> {
          areaPercent = inp.decodeFloatElement(desc, 4)
          seen = (seen or 0x00000010)
        }
        else -> throw UnknownFieldException(i)
      }

    }
    inp.endStructure(desc)
    return MaskItem(seen, name, url, center, category, areaPercent, null)
  }

  override fun serialize(encoder: Encoder, value: MaskItem) =
    encodeElements(encoder, value.name, value.url, value.center, value.category, value.areaPercent)
}
