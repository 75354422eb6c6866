/*
 * Optional badge readings; only support is required, and null fields are left out of the JSON
 * unless Gson serializes nulls.
 */
package get.dop.core.api

import com.google.gson.annotations.SerializedName

data class BadgePhysicalDetailInfoRequest(
  @SerializedName("battery") val battery: Int? = null,
  @SerializedName("voltage") val voltage: Int? = null,
  @SerializedName("temperature") val temperature: Float? = null,
  @SerializedName("support") val onSupport: Int,
  @SerializedName("firmware") val firmware: Int? = null,
  @SerializedName("orientation") val gyroscopicAxis: Array<Int>? = null
)
