package app.json

import kotlinx.serialization.descriptors.SerialDescriptor as ElementSchema

public class BufferReleaseFunction : Function2<ElementSchema, Int, Boolean> {
    /**
     * Resolves the element only when it is not optional. Always returns false.
     */
    override fun invoke(array: ElementSchema, index: Int): Boolean {
        if (!array.isElementOptional(index)) {
            array.getElementDescriptor(index).isNullable
        }
        return false
    }
}
