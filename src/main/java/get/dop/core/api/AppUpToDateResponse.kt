/*
 * Gson-decoded reply giving the latest version string and whether to update.
 */
package get.dop.core.api

import com.google.gson.annotations.SerializedName

data class AppUpToDateResponse(
    @SerializedName("latest_version") val latestVersion: String,
    @SerializedName("should_update") val shouldUpdate: Boolean
)
