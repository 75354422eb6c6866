/*
 * Gson body pairing a phone id with its AppReliability, sent under the key health.
 */
package get.dop.core.api

import com.google.gson.annotations.SerializedName
import get.dop.core.entities.tracking.AppReliability

data class AppReliabilityRequest(
  @SerializedName("phone_id") val phoneId: Long,
  @SerializedName("health") val appReliability: AppReliability
)
