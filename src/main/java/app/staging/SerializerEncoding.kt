/*
 * A GeneratedSerializer extension that writes a structure's element values, each with that
 * element's child serializer.
 */
@file:OptIn(InternalSerializationApi::class)

package app.staging

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer

/**
 * The encoding half of the serializers in this package: writes [values] as the elements of the descriptor, in
 * element order, each with its child serializer. An optional element that holds its default (every default here
 * is empty) is left out unless the format encodes defaults, as kotlinx does.
 */
internal fun <T> GeneratedSerializer<T>.encodeElements(encoder: Encoder, vararg values: Any?) {
    val children = childSerializers()
    val output = encoder.beginStructure(descriptor)
    values.forEachIndexed { index, value ->
        val isDefault = value == "" || value == emptyList<Any>()
        // Required elements are always written, even when they hold a default.
        if (!descriptor.isElementOptional(index) || !isDefault || output.shouldEncodeElementDefault(descriptor, index)) {
            // The children are star-projected serializers, so this cast is needed to pass an
            // arbitrary value.
            @Suppress("UNCHECKED_CAST")
            output.encodeSerializableElement(descriptor, index, children[index] as KSerializer<Any?>, value)
        }
    }
    output.endStructure(descriptor)
}
