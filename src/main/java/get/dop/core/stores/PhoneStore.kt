/*
 * Persists auto-reply phone events in an ObjectBox box. Each query here filters on the auto-reply
 * type, so other event types stored in the same box are never touched. Adds are de-duplicated by
 * number and send time, and lookups return the newest first.
 */
package get.dop.core.stores

import android.text.format.DateUtils

import get.dop.core.entities.tracking.PhoneEvent
import get.dop.core.entities.tracking.PhoneEvent_

import io.objectbox.Box
import io.objectbox.query.QueryBuilder

class PhoneStore(private val mPhoneEventsBox: Box<PhoneEvent>) {

    fun clearAutoReplyEvents(before: Long) {
        // Only auto-replies sent strictly before the cutoff are removed.
        mPhoneEventsBox.query()
            .equal(PhoneEvent_.type, PhoneEvent.TYPE_AUTO_REPLY.toLong())
            .less(PhoneEvent_.sentAt, before)
            .build().remove()
    }

    /**
     * The entry is inserted only if no auto-reply exists with the same number and exactly the same
     * sentAt. For example, "+33A" and "+33a" count as the same number. A send one millisecond
     * later is stored as a separate event.
     */
    fun addAutoReplyEvent(entry: PhoneEvent) {
        val count = mPhoneEventsBox.query()
            .equal(PhoneEvent_.type, PhoneEvent.TYPE_AUTO_REPLY.toLong())
            .equal(
                PhoneEvent_.number,
                entry.number,
                QueryBuilder.StringOrder.CASE_INSENSITIVE
            )
            .equal(PhoneEvent_.sentAt, entry.sentAt)
            .build().count()

        if (count == 0L) {
            mPhoneEventsBox.put(entry)
        }
    }

    /**
     * Results are sorted by sentAt descending, so index 0 is the most recent reply. An unknown
     * number gives an empty list.
     */
    fun getAutoReplyEvent(number: String): List<PhoneEvent> {
        return mPhoneEventsBox.query()
            .equal(PhoneEvent_.type, PhoneEvent.TYPE_AUTO_REPLY.toLong())
            .equal(
                PhoneEvent_.number,
                number,
                QueryBuilder.StringOrder.CASE_INSENSITIVE
            )
            .order(PhoneEvent_.sentAt, QueryBuilder.DESCENDING)
            .build().find()
    }

    companion object {
        /**
         * One day, that is 86,400,000 ms.
         */
        const val AUTO_REPLY_STORE_DURATION = DateUtils.DAY_IN_MILLIS
        /**
         * 30 minutes, that is 1,800,000 ms.
         */
        const val AUTO_REPLY_SKIP_DURATION = 30 * DateUtils.MINUTE_IN_MILLIS
    }
}
