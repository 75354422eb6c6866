/*
 * Decides whether the user is still driving by checking every speed sample against the manager's
 * speed limit and the last shake count against the policy threshold.
 */
package get.dop.core.managers

import get.dop.core.entities.badge.BadgePolicy
import kotlin.jvm.internal.Ref

internal class DetectStillDrivingCheck(
    private val drivingManager: DrivingManager,
    private val lastShake: Ref.IntRef,
    private val badgePolicy: BadgePolicy
) : (List<Float>) -> Boolean {
    override fun invoke(speedList: List<Float>): Boolean {
        // An empty list yields true; the shake test repeats for each sample.
        return speedList.all { speed ->
            speed > drivingManager.dataManager.speedLimitToUnSecurize &&
                    lastShake.element > badgePolicy.shakeThreshold
        }
    }

}
