/*
 * Holds a notification's package name plus optional display text.
 */
package get.dop.core.entities.driving

data class DrivingNotificationExtra(
    val packageName: String,
    val applicationName: String? = null,
    val title: String? = null,
    val detail: String? = null
)
