/*
 * Answers a yes-or-no question about one element of a serialization descriptor; invoke returns
 * false for every descriptor and index.
 */
package app.json

import kotlinx.serialization.descriptors.SerialDescriptor

public class BufferReleaseFunction : Function2<SerialDescriptor, Int, Boolean> {
    override fun invoke(descriptor: SerialDescriptor, index: Int): Boolean {
        if (!descriptor.isElementOptional(index)) {
            descriptor.getElementDescriptor(index).isNullable
        }
        return false
    }
}
