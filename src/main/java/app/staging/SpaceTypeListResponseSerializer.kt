/*
 * Reads and writes the space-type list response for kotlinx.serialization; it has a required
 * status string and a required data object. Element 0 is status and element 1 is data across the
 * descriptor, childSerializers, deserialize and serialize. deserialize loops over the elements in
 * input order until DECODE_DONE and records each one in a bit mask. It decodes data through
 * SpaceTypeListDataSerializer and passes the mask and both values to the response constructor.
 */
@file:OptIn(InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.staging

import com.cyvalio.virtualstaging.model.api.SpaceTypeListData
import com.cyvalio.virtualstaging.model.api.SpaceTypeListResponse
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.InternalSerializationApi

internal object SpaceTypeListResponseSerializer : GeneratedSerializer<SpaceTypeListResponse> {
  override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("com.cyvalio.virtualstaging.model.api.SpaceTypeListResponse", this, 2).apply {
    addElement("status", false)
    addElement("data", false)
  }

  public override fun childSerializers(): Array<KSerializer<*>> = arrayOf(StringSerializer, SpaceTypeListDataSerializer)

  public override fun deserialize(decoder: Decoder): SpaceTypeListResponse {
    var seen = 0
    var status: String? = null
    var data: SpaceTypeListData? = null

    val desc = descriptor
    val inp = decoder.beginStructure(desc)
    var shouldDecode = true

    while (shouldDecode) {
      // Any index other than 0 or 1 throws UnknownFieldException; whether unknown keys ever reach
      // this point depends on the decoder.
      when (val i = inp.decodeElementIndex(desc)) {
        CompositeDecoder.DECODE_DONE -> shouldDecode = false
        0 -> {
          status = inp.decodeStringElement(desc, 0)
          seen = (seen or 0x00000001)
        }
        1 -> {
          // The data read so far goes back in as the previous value, so a repeated data key
          // reaches the decoder along with it.
          data = inp.decodeSerializableElement(desc, 1, SpaceTypeListDataSerializer, data)
          seen = (seen or 0x00000002)
        }
        else -> throw UnknownFieldException(i)
      }

    }
    // Closing the structure after DECODE_DONE lets the decoder finish the object before the
    // response is built.
    inp.endStructure(desc)
    return SpaceTypeListResponse(seen, status, data, null)
  }

  override fun serialize(encoder: Encoder, value: SpaceTypeListResponse) =
    encodeElements(encoder, value.status, value.data)
}
