/*
 * Records an error's type, an optional message and a Date.
 */
package get.dop.core.entities.settings

import java.util.Date

data class ErrorInformation(
    val type: String,
    val message: String?,
    val date: Date
)
