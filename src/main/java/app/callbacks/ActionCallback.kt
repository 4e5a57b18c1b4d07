/*
 * A single callback that is invoked once for each finished step of a task.
 */
package app.callbacks

/** Told each time a step of a running task (the storage self-test) has finished. */
fun interface ActionCallback {
    fun onStepDone()
}
