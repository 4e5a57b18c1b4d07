/*
 * Reads and writes a mask item's center point, made of two required floats x and y, for
 * kotlinx.serialization. deserialize walks the elements until the decoder reports DECODE_DONE,
 * stores each float and sets its bit in a mask. It then closes the structure and passes the mask
 * with both values to the model's constructor.
 */
@file:OptIn(InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.staging

import com.cyvalio.virtualstaging.model.api.MaskItemCenter
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.internal.FloatSerializer
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.InternalSerializationApi

internal object MaskItemCenterSerializer : GeneratedSerializer<MaskItemCenter> {
  override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("com.cyvalio.virtualstaging.model.api.MaskItemCenter", this, 2).apply {
    addElement("x", false)
    addElement("y", false)
  }

  public override fun childSerializers(): Array<KSerializer<*>> = arrayOf(FloatSerializer, FloatSerializer)

  public override fun deserialize(decoder: Decoder): MaskItemCenter {
    var seen = 0
    // The locals start at 0.0f rather than null, so only the mask can tell a missing coordinate
    // from a real zero.
    var x: Float = 0.0f
    var y: Float = 0.0f

    val desc = descriptor
    val inp = decoder.beginStructure(desc)
    var shouldDecode = true

    while (shouldDecode) {
      when (val i = inp.decodeElementIndex(desc)) {
        CompositeDecoder.DECODE_DONE -> shouldDecode = false
        0 -> {
          x = inp.decodeFloatElement(desc, 0)
          seen = (seen or 0x00000001)
        }
        1 -> {
          y = inp.decodeFloatElement(desc, 1)
          // A repeated key overwrites the earlier float and sets the same bit again, and x and y
          // together give a mask of 3.
          seen = (seen or 0x00000002)
        }
        else -> throw UnknownFieldException(i)
      }

    }
    inp.endStructure(desc)
    return MaskItemCenter(seen, x, y, null)
  }

  override fun serialize(encoder: Encoder, value: MaskItemCenter) =
    encodeElements(encoder, value.x, value.y)
}
