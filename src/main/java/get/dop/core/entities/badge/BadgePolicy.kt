/*
 * Badge behaviour settings, defaulting to a 120 sleep timeout and zero shake threshold.
 */
package get.dop.core.entities.badge

data class BadgePolicy(
    val sleepTimeOut: Int = 120,
    val connectionClippedOnly: Boolean = false,
    val shakeThreshold: Int = 0
)
