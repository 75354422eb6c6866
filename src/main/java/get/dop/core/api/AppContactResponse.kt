/*
 * Gson-mapped app contact details, read from the email and phone_number keys.
 */
package get.dop.core.api

import com.google.gson.annotations.SerializedName

data class AppContactResponse(@SerializedName("email") val mail: String,
                              @SerializedName("phone_number") val phoneNumber: String)
