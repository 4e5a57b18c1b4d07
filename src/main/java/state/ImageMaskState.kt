package state

/**
 * Where the current project stands. StagingFragment branches on the ordinal: 1 offers object
 * detection, 2 design generation, and 0 neither.
 */
enum class ImageMaskState {
    /** No project image to work on. */
    EMPTY,

    /** A project image without detected objects. */
    NEW_UNSAVED,

    /** Objects are detected; designs can be generated. */
    CAN_GENERATE_DESIGNS,
}
