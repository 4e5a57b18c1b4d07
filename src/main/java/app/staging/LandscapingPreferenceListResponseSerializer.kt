/*
 * Converts a landscaping-preference list response to and from its encoded form for
 * kotlinx.serialization; the form has two elements, status and data. Index 0 is status and index 1
 * is data in the descriptor, childSerializers, deserialize and serialize alike, so all four must
 * change together. deserialize reads elements in whatever order the input gives them. It records
 * each arrival in a bit mask and hands that mask, with the values, to the model's constructor.
 */
@file:OptIn(InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.staging

import com.cyvalio.virtualstaging.model.api.LandscapingPreferenceListData
import com.cyvalio.virtualstaging.model.api.LandscapingPreferenceListResponse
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

internal object LandscapingPreferenceListResponseSerializer : GeneratedSerializer<LandscapingPreferenceListResponse> {
  /**
   * Both elements are added as required (false), so neither one has a default to fall back on.
   */
  override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("com.cyvalio.virtualstaging.model.api.LandscapingPreferenceListResponse", this, 2).apply {
    addElement("status", false)
    addElement("data", false)
  }

  public override fun childSerializers(): Array<KSerializer<*>> = arrayOf(StringSerializer, LandscapingPreferenceListDataSerializer)

  public override fun deserialize(decoder: Decoder): LandscapingPreferenceListResponse {
    // Bit 0x1 marks status and bit 0x2 marks data, so a body with both gives 3 and a body with
    // only status gives 1.
    var seen = 0
    var status: String? = null
    var data: LandscapingPreferenceListData? = null

    val desc = descriptor
    val inp = decoder.beginStructure(desc)
    var shouldDecode = true

    while (shouldDecode) {
      when (val i = inp.decodeElementIndex(desc)) {
        CompositeDecoder.DECODE_DONE -> shouldDecode = false
        0 -> {
          status = inp.decodeStringElement(desc, 0)
          seen = (seen or 0x00000001)
        }
        1 -> {
          data = inp.decodeSerializableElement(desc, 1, LandscapingPreferenceListDataSerializer, data)
          seen = (seen or 0x00000002)
        }
        else -> throw UnknownFieldException(i)
      }

    }
    // The structure is closed only after decodeElementIndex returns DECODE_DONE, before any object is
    // built.
    inp.endStructure(desc)
    return LandscapingPreferenceListResponse(seen, status, data, null)
  }

  override fun serialize(encoder: Encoder, value: LandscapingPreferenceListResponse) =
    encodeElements(encoder, value.status, value.data)
}
