/*
 * Logs each device found on the scanAllDevices path at info level, giving its name and MAC
 * address.
 */
package get.dop.core.managers

import com.polidea.rxandroidble2.RxBleDevice

import timber.log.Timber

object LogScanAllResult : (RxBleDevice) -> (Unit) {
    override fun invoke(device: RxBleDevice) =
            Timber.i("${DrivingManager.TAG} - connectToBadge: scanAllDevices: result: ${device.name} | ${device.macAddress}")

}
