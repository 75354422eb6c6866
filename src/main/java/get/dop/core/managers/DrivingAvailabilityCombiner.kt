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
     * follows isClipped. For example, connectionClippedOnly=true with isClipped=false gives false.
     */
    override fun apply(policy: BadgePolicy, isClipped: Boolean): Boolean =
            policy.let { badgePolicy ->
                Timber.d("${DrivingManager.TAG} - observeOnDrivingAvailability: $badgePolicy, isClipped: $isClipped")
                (!badgePolicy.connectionClippedOnly || isClipped)
            }
}
