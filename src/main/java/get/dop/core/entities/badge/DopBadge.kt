package get.dop.core.entities.badge

import get.dop.utils.DopBeacon

/**
 * An owned or detected badge handed to BadgeManager.connectBadge.
 */
data class DopBadge(val beacon: DopBeacon)
