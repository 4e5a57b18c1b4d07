package task

/** A suspending action without result, such as a migration's clean-up step. */
typealias SuspendAction = suspend () -> Unit
