/*
 * Gson-mapped activation reply carrying the api_key and the user id.
 */
package get.dop.core.api

import com.google.gson.annotations.SerializedName

data class ActivateCodeResponse(@SerializedName("api_key") val apiKey: String,
                               @SerializedName("id") val userId: Int)
