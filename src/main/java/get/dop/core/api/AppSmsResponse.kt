/*
 * Gson-decoded server reply carrying a default message and its signature.
 */
package get.dop.core.api

import com.google.gson.annotations.SerializedName

data class AppSmsResponse(
    @SerializedName("default_message") val defaultMessage: String,
    @SerializedName("signature") val signature: String
)
