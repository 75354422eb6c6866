/*
 * Predicate that keeps only devices whose MAC address equals that of the badge given at
 * construction.
 */
package get.dop.core.managers

import com.polidea.rxandroidble2.RxBleDevice

class SameBadgeMatcher(private val badgeDevice: RxBleDevice) : (RxBleDevice) -> (Boolean) {
    override fun invoke(device: RxBleDevice) = device.macAddress == badgeDevice.macAddress
}
