/*
 * Gson-mapped phone activation reply; every field is nullable, so callers must handle absent keys.
 */
package get.dop.core.api

import com.google.gson.annotations.SerializedName

data class ActivatePhoneResponse(@SerializedName("api_key") val apiKey: String?,
                                 @SerializedName("id") val userId: Int?,
                                 @SerializedName("email") val mail: String?)
