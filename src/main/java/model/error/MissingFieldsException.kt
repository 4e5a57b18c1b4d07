/*
 * BaseError that also carries the names of the missing fields.
 */
package model.error

class MissingFieldsException(
    val missingFields: List<String>,
    message: String,
    cause: BaseError?
) : BaseError(message, cause)
