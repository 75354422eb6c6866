/*
 * Carries a numeric code alongside the exception's message text.
 */
package get.dop.core.entities

class ServerException(val code: Int, message: String) : Exception(message)
