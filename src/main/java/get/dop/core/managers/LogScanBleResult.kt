/*
 * Logs each device found on the scanBleDevice path at info level, giving its name and MAC address.
 */
package get.dop.core.managers

import com.polidea.rxandroidble2.RxBleDevice

import timber.log.Timber

object LogScanBleResult : (RxBleDevice) -> (Unit) {
    override fun invoke(device: RxBleDevice)  =
            Timber.i("${DrivingManager.TAG} - connectToBadge: scanBleDevice: result: ${device.name} | ${device.macAddress}")
}
