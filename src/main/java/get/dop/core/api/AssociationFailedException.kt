/*
 * Exception that keeps a numeric code alongside its message for callers.
 */
package get.dop.core.api

class AssociationFailedException(
    val code: Int,
    message: String
) : Exception(message)
