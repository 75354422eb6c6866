/*
 * Logs any error from the shake and activity stream as a warning.
 */
package get.dop.core.managers

import timber.log.Timber

internal object ShakeAndActivityError: (Throwable) -> Unit {
    override fun invoke(e: Throwable) {
        Timber.w(e, "${DrivingManager.TAG} - observeShakeAndActivityChanges: error: ${e.message}")
    }
}
