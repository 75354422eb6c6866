/*
 * Builds the auto-association chain for one detected badge. It asks the badge manager whether the
 * badge can be associated and drops the chain when the answer is false. It then waits pausePeriod
 * seconds, rescans for the same MAC address, and only after that associates the badge. Every step
 * is a Maybe, so an empty result at any step ends the chain without associating.
 */
package get.dop.core.managers

import com.polidea.rxandroidble2.RxBleDevice

import get.dop.utils.DopBeacon

import io.reactivex.MaybeSource

import timber.log.Timber

class AssociationFlow(private val drivingManager: DrivingManager,
                      private val pausePeriod: Long) : (RxBleDevice) -> (MaybeSource<DopBeacon>){
    override fun invoke(badgeDevice: RxBleDevice) =
            Timber.d("${DrivingManager.TAG} - association: process: one badge detected around: ${badgeDevice.name} | ${badgeDevice.macAddress}")
                    .let {
                        drivingManager.badgeManager
                                .canAssociateBadge(badgeDevice.macAddress)
                                .filter(AssociationCheckPassthrough)
                                .flatMap(PauseBeforeRetry(pausePeriod))
                                .flatMap(ScanForBadgeAgain(pausePeriod, drivingManager, badgeDevice))
                                .flatMap (AssociateDetectedBadge(drivingManager, badgeDevice))
                    }




}
