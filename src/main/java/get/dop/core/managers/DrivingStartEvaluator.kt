/*
 * Decides whether driving has started from a buffer of speeds, reading the latest shake from a
 * shared IntRef and limits from the manager's data and badge policy.
 */
package get.dop.core.managers

import get.dop.core.entities.badge.BadgePolicy

import kotlin.jvm.internal.Ref.IntRef

import timber.log.Timber

/**
 * Evaluate if driving has started, checking every speed of the buffer against the speed and shake limits
 */
internal class DrivingStartEvaluator(val manager: DrivingManager, val lastShake: IntRef, val badgePolicy: BadgePolicy) : (List<Float>) -> Boolean {
    /**
     * Folding from true means every speed must pass, and an empty list gives true.
     */
    override fun invoke(speeds: List<Float>): Boolean =
        speeds.fold(true) { wasDriving, speed ->
            Timber.d("observeOnSmartDrivingChangesWithSpeed: " +
                    "wasDriving:$wasDriving, " +
                    "speed:$speed, " +
                    "SpeedLimitToSecurize:{${manager.dataManager}}, " +
                    "lastShake:${lastShake.element}, " +
                    "shakeThreshold:{$badgePolicy}")
            // The same lastShake is checked for every sample; speeds [12, 8] with a limit of 10
            // give false.
            wasDriving &&
                    speed > manager.dataManager.speedLimitToSecurize &&
                    lastShake.element >= badgePolicy.shakeThreshold
        }
}
