/*
 * Gson target for a policy payload, splitting one JSON object into five nested parts read from the
 * keys association, badge, driving, rating and settings.
 */
package get.dop.core.entities.settings

import com.google.gson.annotations.SerializedName
import get.dop.core.entities.badge.BadgePolicyResponse

/**
 * The rating part carries the same four keys as RatingSetting, but with no defaults.
 */
data class PolicyResponse(
    @SerializedName("association")
    val association: AssociationPolicyResponse,
    @SerializedName("badge")
    val badge: BadgePolicyResponse,
    @SerializedName("driving")
    val driving: DrivingPolicyResponse,
    @SerializedName("rating")
    val rating: RatingPolicyResponse,
    @SerializedName("settings")
    val settings: SettingsResponse,
)
