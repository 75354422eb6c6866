/*
 * Logs any error from the shake and speed stream as a warning.
 */
package get.dop.core.managers

import timber.log.Timber

internal object ShakeAndSpeedError : (Throwable) -> Unit {
    override fun invoke(e: Throwable) {
        Timber.w(e, "${DrivingManager.TAG} - observeShakeAndSpeedChanges: error: ${e.message}")
    }
}
