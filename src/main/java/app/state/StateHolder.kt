package app.state

import app.loaders.AppLoader

/**
 * Holds the credits balance store (an AppLoader of kind 3).
 */
class StateHolder(val store: AppLoader) {

    /**
     * Adds delta to the balance (a negative delta spends) and returns the new balance, never
     * below 0.
     */
    fun adjustSuperCredits(delta: Int): Int = store.adjustBalance(delta)
}
