/*
 * Gson request body for driving stats, already a string; userId goes as phone_id and badgeId as
 * dongle_id.
 */
package get.dop.core.api

import com.google.gson.annotations.SerializedName

data class DrivingStatsRequest(@SerializedName("phone_id") val userId: Int,
                               @SerializedName("dongle_id") val badgeId: Long,
                               @SerializedName("stats") val stats: String)
