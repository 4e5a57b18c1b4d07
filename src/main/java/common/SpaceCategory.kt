/*
 * INTERIOR is stored as 0 and EXTERIOR as 1.
 */
package common

/** Whether a project shows an interior or an exterior. Stored by ordinal. */
enum class SpaceCategory {
    INTERIOR,
    EXTERIOR
}
