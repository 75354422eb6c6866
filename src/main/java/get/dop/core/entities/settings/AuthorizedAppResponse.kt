/*
 * Carries one app entry read by Gson: enabled flag, name, package name (key packagename) and
 * scheme.
 */
package get.dop.core.entities.settings

import com.google.gson.annotations.SerializedName

data class AuthorizedAppResponse(
    @SerializedName("enabled")
    val enabled: Boolean,
    @SerializedName("name")
    val name: String,
    @SerializedName("packagename")
    val packageName: String,
    @SerializedName("scheme")
    val scheme: String
)
