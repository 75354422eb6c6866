/*
 * Predicate that accepts a scanned device when its MAC address equals the serial of any owned
 * badge, rebuilding the serial list on every call.
 */
package get.dop.core.managers

import com.polidea.rxandroidble2.RxBleDevice

import get.dop.utils.DopBeacon

class OwnedBadgeMatcher(private val ownedBadges: List<DopBeacon>) : (RxBleDevice) -> Boolean {
    override fun invoke(device: RxBleDevice): Boolean = device.macAddress in ownedBadges.map { it.serial }
}
