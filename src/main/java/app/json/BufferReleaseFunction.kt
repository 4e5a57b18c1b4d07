package app.json

import schema.ElementSchema

public class BufferReleaseFunction : Function2<ElementSchema, Int, Boolean> {
    /**
     * Resolves the element only when it is not optional. Always returns false.
     */
    override fun invoke(array: ElementSchema, index: Int): Boolean {
        if (!array.isOptional(index)) {
            array.elementAt(index).resolve()
        }
        return false
    }
}
