package get.dop.core.managers

import get.dop.core.entities.badge.BadgePolicy

import io.reactivex.functions.BiFunction

import timber.log.Timber

/**
 * Combine the badge policy and the clipped state into the driving availability
 */
internal class DrivingAvailabilityCombiner : BiFunction<BadgePolicy, Boolean, Boolean> {
    /**
     * If the policy does not require a clipped connection, the result is always true. Otherwise it
     * follows t2. For example, connectionClippedOnly=true with t2=false gives false.
     */
    override fun apply(t1: BadgePolicy, t2: Boolean): Boolean =
            t1.let { badgePolicy ->
                Timber.d("${DrivingManager.TAG} - observeOnDrivingAvailability: $badgePolicy, isClipped: $t2")
                (!badgePolicy.connectionClippedOnly || t2)
            }
}
