/*
 * Rescans after the pause so the badge is associated only if it is still detected. It runs a fresh
 * detectOneBadgeAround scan lasting AUTO_ASSOCIATION_DETECT_PERIOD_IN_SEC. The result is kept only
 * when its MAC address matches the constructor's badge, so a different or absent badge leaves the
 * chain empty. pausePeriod appears only in the log text.
 */
package get.dop.core.managers

import com.polidea.rxandroidble2.RxBleDevice

import io.reactivex.MaybeSource

import timber.log.Timber

class ScanForBadgeAgain(private val pausePeriod: Long,
                        private val drivingManager: DrivingManager,
                        private val badgeDevice: RxBleDevice) : (Boolean) -> (MaybeSource<RxBleDevice>){
    override fun invoke(canAssociate: Boolean) =
            Timber.d("${DrivingManager.TAG} - association: process: scan to find the same badge again (after $pausePeriod sec)")
                    .let {
                        drivingManager.detectOneBadgeAround(DrivingManager.AUTO_ASSOCIATION_DETECT_PERIOD_IN_SEC).filter(SameBadgeMatcher(badgeDevice))
                    }

}
