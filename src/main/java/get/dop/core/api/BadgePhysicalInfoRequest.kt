/*
 * Body for sendPhysicalInformation: phone and badge ids, a timestamp string, and nested readings
 * under info.
 */
package get.dop.core.api

import com.google.gson.annotations.SerializedName

data class BadgePhysicalInfoRequest(
  @SerializedName("phone_id") val phoneId: Long,
  @SerializedName("dongle_id") val badgeId: Long,
  @SerializedName("timestamp") val date: String,
  @SerializedName("info") val detail: BadgePhysicalDetailInfoRequest
)
