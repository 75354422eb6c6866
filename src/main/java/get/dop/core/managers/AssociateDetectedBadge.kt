/*
 * Final step of the association chain: after a debug log, it asks the badge manager to associate
 * the badge given at construction.
 */
package get.dop.core.managers

import com.polidea.rxandroidble2.RxBleDevice

import get.dop.utils.DopBeacon

import io.reactivex.MaybeSource

import timber.log.Timber

class AssociateDetectedBadge(private val drivingManager: DrivingManager,
                             private val badgeDevice: RxBleDevice) : (RxBleDevice) -> (MaybeSource<DopBeacon>){
    override fun invoke(rescannedDevice: RxBleDevice) =
            Timber.d("${DrivingManager.TAG} - association: process: association")
                    .let {
                        // The MAC address comes from the constructor's badge, and the result is
                        // turned into a Maybe to fit the caller's flatMap.
                        drivingManager.badgeManager
                                .associateBadge(badgeDevice.macAddress)
                                .toMaybe()
                    }

}
