/*
 * Value handler that does nothing with each shake count it receives.
 */
package get.dop.core.managers

internal object ShakeDisposableIgnore : (Int) -> Unit {
    override fun invoke(shake: Int) {
    }
}
