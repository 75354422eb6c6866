/*
 * Badge record read by Gson, with id and visual_id renamed to badgeId and badgeName; only
 * badgeName may be null, and firmware and battery stay strings.
 */
package get.dop.core.entities.badge

import com.google.gson.annotations.SerializedName

data class BadgeResponse(
    @SerializedName("id") val badgeId: Long,
    @SerializedName("visual_id") val badgeName: String?,
    @SerializedName("serial") val serial: String,
    @SerializedName("firmware") val firmware: String,
    @SerializedName("model") val model: String,
    @SerializedName("brand") val brand: String,
    @SerializedName("battery") val battery: String
)
