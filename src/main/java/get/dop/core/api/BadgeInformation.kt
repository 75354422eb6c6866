/*
 * Gson-decoded badge details; JSON keys differ from properties, e.g. visual_id fills name and
 * serial fills macAddress.
 */
package get.dop.core.api

import com.google.gson.annotations.SerializedName

data class BadgeInformation(
  @SerializedName("id") val id: Int,
  @SerializedName("visual_id") val name: String,
  @SerializedName("serial") val macAddress: String,
  @SerializedName("model") val model: String,
  @SerializedName("firmwareVersion") val firmware: Int
)
