/*
 * Four architectural element kinds with their API text, parsed back through fromValue.
 */
package common

/**
 * The architectural element a design changes. Stored by ordinal; the text is the value the image
 * API expects as masking_element.
 */
enum class SurfaceType(val value: String) {
    WALL("wall"),
    FLOOR("floor"),
    CEILING("ceiling"),
    NOT_APPLICABLE("");

    override fun toString(): String = value

    /**
     * NOT_APPLICABLE is skipped in the match, so "Wall" or any unknown text falls back to it,
     * while "floor" gives FLOOR.
     */
    companion object {
        /**
         * The same mapping as ProductDetails.parseSurfaceType: exact and case-sensitive, any other
         * text gives NOT_APPLICABLE.
         */
        fun fromValue(value: String): SurfaceType =
            entries.firstOrNull { it != NOT_APPLICABLE && it.value == value } ?: NOT_APPLICABLE
    }
}
