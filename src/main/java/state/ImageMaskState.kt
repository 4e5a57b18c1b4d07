package state

/**
 * Where the current project stands. StagingFragment branches on it: NEW_UNSAVED offers object
 * detection, CAN_GENERATE_DESIGNS design generation, and EMPTY neither.
 */
enum class ImageMaskState {
    /** No project image to work on. */
    EMPTY,

    /** A project image without detected objects. */
    NEW_UNSAVED,

    /** Objects are detected; designs can be generated. */
    CAN_GENERATE_DESIGNS,
}
