/*
 * Same four rating keys as RatingPolicyResponse, but every property has a default, so
 * RatingSetting() is disabled with zero delays.
 */
package get.dop.core.entities.settings

import com.google.gson.annotations.SerializedName

data class RatingSetting(
    @SerializedName("enabled") val enabled: Boolean = false,
    @SerializedName("delay1") val delay1: Int = 0,
    @SerializedName("delay2") val delay2: Int = 0,
    @SerializedName("delay3") val delay3: Int = 0,
)
