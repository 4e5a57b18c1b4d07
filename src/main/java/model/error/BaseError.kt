package model.error

/**
 * Base of the app's errors: a message and the error that caused it.
 */
open class BaseError(message: String?, cause: Throwable?) : Exception(message, cause)
