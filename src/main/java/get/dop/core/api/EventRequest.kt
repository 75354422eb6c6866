/*
 * One event as Gson writes it: doppyId goes out as dongle_id, and happenedAt is a plain string,
 * not a time type.
 */
package get.dop.core.api

import com.google.gson.annotations.SerializedName

data class EventRequest(@SerializedName("dongle_id") val doppyId: Long?,
                        @SerializedName("event") val event: String,
                        @SerializedName("extra") val extra: String?,
                        @SerializedName("happened_at") val happenedAt: String)
