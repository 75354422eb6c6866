/*
 * Predicate that keeps a scanned device only when its MAC address is absent from the given list of
 * associated badge addresses.
 */
package get.dop.core.managers

import com.polidea.rxandroidble2.RxBleDevice

class AssociationNotListedFilter(private val associatedBadgesAddresses: List<String>) :(RxBleDevice) -> (Boolean) {
    override fun invoke(device: RxBleDevice) = device.macAddress !in associatedBadgesAddresses
}
