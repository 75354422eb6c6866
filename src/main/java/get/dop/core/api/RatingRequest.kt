/*
 * Gson body for an app rating: times shown and a rating that may be null.
 */
package get.dop.core.api

import com.google.gson.annotations.SerializedName

data class RatingRequest(@SerializedName("phone_id") val userId: Int,
                         @SerializedName("nb_displayed") val nbDisplayed: Long,
                         @SerializedName("rating") val rating: Int?)
