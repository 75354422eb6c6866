/*
 * Marks a badge as SHAKING (0) or STILL (1), with when that state began.
 */
package get.dop.core.entities.badge

data class BadgeState(
    val type: Int,
    val beginTimeInMillis: Long
) {

    companion object {
        val SHAKING = 0
        val STILL = 1
    }
}
