/*
 * Gson body of a message and its phone numbers, which are one string, sent for phone_id.
 */
package get.dop.core.api

import com.google.gson.annotations.SerializedName

data class SendMessageRequest(@SerializedName("phone_id") val userId: Int,
                              @SerializedName("phone_numbers") val phoneNumbers: String,
                              @SerializedName("message") val message: String)
