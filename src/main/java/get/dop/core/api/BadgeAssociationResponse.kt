/*
 * Gson-decoded association reply: error text and code beside the badge details under dongle.
 */
package get.dop.core.api

import com.google.gson.annotations.SerializedName

data class BadgeAssociationResponse(
  @SerializedName("error") val error:String,
  @SerializedName("error_code") val errorCode:Int,
  @SerializedName("dongle") val badgeInformation: BadgeInformation
)
