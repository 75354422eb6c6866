/*
 * Holds the rating prompt switch and three delays, each mapped from the JSON key of the same name.
 */
package get.dop.core.entities.settings

import com.google.gson.annotations.SerializedName

data class RatingPolicyResponse(
    @SerializedName("enabled")
    val enabled: Boolean,
    @SerializedName("delay1")
    val delay1: Int,
    @SerializedName("delay2")
    val delay2: Int,
    @SerializedName("delay3")
    val delay3: Int
)
