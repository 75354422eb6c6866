/*
 * Logs a whole scan result at info level, reduced to the list of its devices' MAC addresses.
 */
package get.dop.core.managers

import com.polidea.rxandroidble2.RxBleDevice

import timber.log.Timber

object LogScanResult : (List<RxBleDevice>) -> (Unit) {
    override fun invoke(list: List<RxBleDevice>) = Timber.i("${DrivingManager.TAG} - detectOneBadgeAround: scan result: ${list.map { it.macAddress }}")
}
