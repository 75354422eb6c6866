/*
 * Timestamped named event; id is a var starting at 0, so it can be set later.
 */
package get.dop.core.entities.tracking

import java.util.Date

data class Event(
        var id: Long = 0,
        val event: String,
        val happenedAt: Date,
        val doppyId: Long? = null,
        val extra: String? = null
)
