/*
 * Reads and writes GenerateImageJobBodyRequest as a structure of twelve named elements, and links
 * each name to a constructor argument by its index. deserialize takes the elements in whatever
 * order the decoder reports them, sets one bit per element in a mask, and passes that mask with
 * the values to the model's constructor. serialize gives the twelve property values to
 * encodeElements in the same index order. The descriptor, the when branches, childSerializers()
 * and the serialize argument list must keep one shared order, because an element's position is the
 * only link between them.
 */
@file:OptIn(InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.staging

import com.cyvalio.virtualstaging.model.api.GenerateImageJobBodyRequest
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.IntSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.InternalSerializationApi

/**
 * A singleton, so the descriptor is built once and shared by every call.
 */
object GenerateImageJobBodyRequestSerializer : GeneratedSerializer<GenerateImageJobBodyRequest> {

    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("com.cyvalio.virtualstaging.model.api.GenerateImageJobBodyRequest", this, 12).apply {
            addElement("image_url", isOptional = false)
            addElement("mask_urls", isOptional = false)
            addElement("mask_category", isOptional = false)
            addElement("space_type", isOptional = false)
            addElement("design_theme", isOptional = false)
            addElement("masking_element", isOptional = false)
            addElement("color_preference", isOptional = false)
            addElement("material_preference", isOptional = false)
            addElement("landscaping_preference", isOptional = false)
            addElement("generation_count", isOptional = false)
            addElement("additional_prompt", isOptional = false)
            // Only webhook_url is optional, so the required elements are bits 0x1 through 0x400,
            // which together make 0x7FF.
            addElement("webhook_url", isOptional = true)
        }

    override fun deserialize(decoder: Decoder): GenerateImageJobBodyRequest {
        val composite = decoder.beginStructure(descriptor)
        // The list serializer at position 1 comes from the model's own array, and
        // childSerializers() reuses it, so decoding and the child list describe mask_urls the same
        // way.
        val childSerializers = GenerateImageJobBodyRequest.childSerializers

        // Bit mask of the decoded elements, checked by the deserialization constructor
        var seen = 0
        var imageUrl: String? = null
        var maskUrls: List<String>? = null
        var maskCategory: String? = null
        var spaceType: String? = null
        var designTheme: String? = null
        var maskingElement: String? = null
        var colorPreference: String? = null
        var materialPreference: String? = null
        var landscapingPreference: String? = null
        // A primitive Int starts at 0, so only bit 0x200 in seen tells a missing generation_count
        // apart from an explicit 0.
        var generationCount: Int = 0
        var additionalPrompt: String? = null
        var webhookUrl: String? = null

        var shouldDecode = true
        while (shouldDecode) {
            // Indices come in the order the decoder finds them, not in descriptor order, and any
            // index outside 0 to 11 stops decoding with UnknownFieldException.
            when (val index = composite.decodeElementIndex(descriptor)) {
                CompositeDecoder.DECODE_DONE -> {
                    shouldDecode = false
                }

                0 -> {
                    imageUrl = composite.decodeStringElement(descriptor, index)
                    seen = seen or 0x1
                }

                1 -> {
                    // The earlier maskUrls is passed in as the old value, so a repeated mask_urls
                    // key hands the decoder what was already read, and the result is cast back to
                    // List<String>?.
                    maskUrls =
                        composite.decodeSerializableElement(descriptor, index, childSerializers[1], maskUrls) as List<String>?
                    seen = seen or 0x2
                }

                2 -> {
                    maskCategory = composite.decodeStringElement(descriptor, index)
                    seen = seen or 0x4
                }

                3 -> {
                    spaceType = composite.decodeStringElement(descriptor, index)
                    seen = seen or 0x8
                }

                4 -> {
                    designTheme = composite.decodeStringElement(descriptor, index)
                    seen = seen or 0x10
                }

                5 -> {
                    maskingElement = composite.decodeStringElement(descriptor, index)
                    seen = seen or 0x20
                }

                6 -> {
                    colorPreference = composite.decodeStringElement(descriptor, index)
                    seen = seen or 0x40
                }

                7 -> {
                    materialPreference = composite.decodeStringElement(descriptor, index)
                    seen = seen or 0x80
                }

                8 -> {
                    landscapingPreference = composite.decodeStringElement(descriptor, index)
                    seen = seen or 0x100
                }

                9 -> {
                    generationCount = composite.decodeIntElement(descriptor, index)
                    seen = seen or 0x200
                }

                10 -> {
                    additionalPrompt = composite.decodeStringElement(descriptor, index)
                    seen = seen or 0x400
                }

                11 -> {
                    webhookUrl = composite.decodeStringElement(descriptor, index)
                    seen = seen or 0x800
                }

                else -> throw UnknownFieldException(index)
            }
        }
        // Closes the structure only after DECODE_DONE and before the values are handed on.
        composite.endStructure(descriptor)
        // For example, if only image_url, mask_urls and generation_count were read, seen is 0x1 or
        // 0x2 or 0x200 = 0x203, and the constructor gets that mask, every value in descriptor
        // order, and a trailing null.
        return GenerateImageJobBodyRequest(
            seen,
            imageUrl,
            maskUrls,
            maskCategory,
            spaceType,
            designTheme,
            maskingElement,
            colorPreference,
            materialPreference,
            landscapingPreference,
            generationCount,
            additionalPrompt,
            webhookUrl,
            null
        )
    }

    override fun childSerializers(): Array<KSerializer<*>> {
        // Slot 1 reuses the model's list serializer, and the other slots hold plain String
        // serializers, with Int at slot 9, to match the decode calls in deserialize.
        val listSerializer = GenerateImageJobBodyRequest.childSerializers[1]
        return arrayOf(
            StringSerializer,
            listSerializer,
            StringSerializer,
            StringSerializer,
            StringSerializer,
            StringSerializer,
            StringSerializer,
            StringSerializer,
            StringSerializer,
            IntSerializer,
            StringSerializer,
            StringSerializer
        )
    }

    /**
     * sourceImageUrl fills slot 0, which is written under the name image_url, and the arguments
     * follow descriptor order with webhookUrl last.
     */
    override fun serialize(encoder: Encoder, value: GenerateImageJobBodyRequest) = encodeElements(
        encoder, value.sourceImageUrl, value.maskUrls, value.maskCategory, value.spaceType, value.designTheme,
        value.maskingElement, value.colorPreference, value.materialPreference, value.landscapingPreference, value.generationCount, value.additionalPrompt, value.webhookUrl
    )
}
