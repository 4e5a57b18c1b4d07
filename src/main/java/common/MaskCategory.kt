/*
 * Each constant carries its API text.
 */
package common

/**
 * Which kind of detected object a design changes. Stored by ordinal, so the order of the
 * constants is part of the database. The text is the value the image API expects as
 * mask_category.
 */
enum class MaskCategory(val value: String) {
    ARCHITECTURAL("architectural"),
    FURNISHING("furnishing"),
    LANDSCAPING("landscaping");

    /**
     * Interpolating a constant therefore yields its API text, e.g. "furnishing", not FURNISHING.
     */
    override fun toString(): String = value
}
