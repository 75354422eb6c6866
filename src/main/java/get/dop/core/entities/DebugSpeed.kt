/*
 * value is the limit pair's second element, 17.5 by default.
 */
package get.dop.core.entities

data class DebugSpeed(
        val enabled: Boolean = false,
        val dynamic: Boolean = false,
        val limit: Pair<Float, Float> = 10f to 17.5f
) {
    val value: Float get() = limit.second
}
