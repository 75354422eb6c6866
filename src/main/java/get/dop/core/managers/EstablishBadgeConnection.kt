/*
 * Opens a connection to a scanned device. It first finds the owned badge whose serial equals the
 * device's MAC address, then hands both to the badge manager.
 */
package get.dop.core.managers

import com.polidea.rxandroidble2.RxBleDevice

import get.dop.core.entities.badge.BadgeConnected
import get.dop.utils.DopBeacon

import io.reactivex.ObservableSource

class EstablishBadgeConnection(private val ownedBadges: List<DopBeacon>,
                               private val drivingManager: DrivingManager) : (RxBleDevice) -> (ObservableSource<BadgeConnected>) {
    /**
     * first throws NoSuchElementException when no owned badge's serial matches, and the earliest
     * match wins when serials repeat.
     */
    override fun invoke(bleDevice: RxBleDevice) = ownedBadges.first { it.serial == bleDevice.macAddress }.let {
        drivingManager.badgeManager
                .establishConnection(it, bleDevice)
    }
}
