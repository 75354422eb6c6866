/*
 * Logs a badge connection failure at warn level with only the throwable's message.
 */
package get.dop.core.managers

import timber.log.Timber

object LogConnectError : (Throwable) -> (Unit) {
    override fun invoke(e: Throwable) = Timber.w("${DrivingManager.TAG} - connectToBadge: error: ${e.message}")
}
