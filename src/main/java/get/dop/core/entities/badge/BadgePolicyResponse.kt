/*
 * Gson maps the JSON keys sleep_timeout, connection_clipped_only and shake_threshold onto the same
 * three settings BadgePolicy holds.
 */
package get.dop.core.entities.badge

import com.google.gson.annotations.SerializedName

data class BadgePolicyResponse(
    @SerializedName("sleep_timeout") val sleepTimeOut: Int,
    @SerializedName("connection_clipped_only") val connectionClippedOnly: Boolean,
    @SerializedName("shake_threshold") val shakeThreshold: Int
)
