/*
 * Gson-mapped app links: about and faq are nullable, while cgu, licences, privacy and terms are
 * typed non-null, though Gson does not enforce Kotlin nullability.
 */
package get.dop.core.api

import com.google.gson.annotations.SerializedName

data class AppLinksResponse(@SerializedName("about") val about: String?,
                            @SerializedName("cgu") val cgu: String,
                            @SerializedName("faq") val faq: String?,
                            @SerializedName("licences") val licenses: String,
                            @SerializedName("privacy") val privacyPolicy: String,
                            @SerializedName("terms") val termsAndConditions: String)
