/*
 * Logs a fixed warning for a speed timeout error.
 */
package get.dop.core.managers

import timber.log.Timber

internal object SpeedTimeoutLog : (Throwable) -> Unit {
    override fun invoke(e: Throwable) {
        Timber.w("speedWithTimeOutObs")
    }
}
