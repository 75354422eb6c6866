/*
 * Groups EventRequest items under one phone_id, taken from userId.
 */
package get.dop.core.api

import com.google.gson.annotations.SerializedName

data class EventsRequest(@SerializedName("phone_id") val userId: Int,
                         @SerializedName("events") val events: List<EventRequest>)
