/*
 * Has the same logic as OwnedBadgeMatcher: a device passes when its MAC address equals some owned
 * badge's serial.
 */
package get.dop.core.managers

import com.polidea.rxandroidble2.RxBleDevice

import get.dop.utils.DopBeacon

class OwnedBadgeMatcherForScanAll(private val ownedBadges: List<DopBeacon>) : (RxBleDevice) -> Boolean {
    override fun invoke(device: RxBleDevice): Boolean = device.macAddress in ownedBadges.map { it.serial }
}
