/*
 * Value handler that does nothing with each speed it receives.
 */
package get.dop.core.managers

internal object SpeedIgnore : (Float) -> Unit {
    override fun invoke(speed: Float) {
    }
}
