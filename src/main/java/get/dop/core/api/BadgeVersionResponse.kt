/*
 * Gson-decoded reply from checkBadgeVersion giving the newest version number and its file.
 */
package get.dop.core.api

import com.google.gson.annotations.SerializedName

data class BadgeVersionResponse(
  @SerializedName("latest_app_version") val latestVersion: Int,
  @SerializedName("latest_app_file") val latestFile: String
)
