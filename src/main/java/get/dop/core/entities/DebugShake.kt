/*
 * value is the limit pair's second element, 10 by default.
 */
package get.dop.core.entities

data class DebugShake(
        val enabled: Boolean = false,
        val dynamic: Boolean = false,
        val limit: Pair<Int, Int> = 4 to 10
) {
    val value: Int get() = limit.second
}
