/*
 * Gson-mapped app data reply that nests the contact, links and sms objects under their JSON keys.
 */
package get.dop.core.api

import com.google.gson.annotations.SerializedName

data class AppDataResponse(@SerializedName("app_contact") val contact: AppContactResponse,
                           @SerializedName("app_links") val links: AppLinksResponse,
                           @SerializedName("sms") val sms: AppSmsResponse)
