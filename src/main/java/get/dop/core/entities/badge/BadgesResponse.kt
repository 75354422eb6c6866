/*
 * Gson wrapper for a JSON object whose badges array holds BadgeResponse entries.
 */
package get.dop.core.entities.badge

import com.google.gson.annotations.SerializedName

data class BadgesResponse(
    @SerializedName("badges") val badges: List<BadgeResponse>
)
