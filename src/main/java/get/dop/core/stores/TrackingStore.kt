/*
 * Persists tracking data: app reliability and latest errors as Gson-encoded preferences, and
 * events in an ObjectBox Box. saveEvent trims the oldest events when the box holds more than the
 * limit, while the batch methods only put or remove and log counts before and after. The reporting
 * cutoff comes from SettingsManager.
 */
package get.dop.core.stores

import android.content.Context

import com.f2prateek.rx.preferences2.Preference
import com.f2prateek.rx.preferences2.RxSharedPreferences
import com.google.gson.Gson

import get.dop.core.entities.settings.LatestErrors
import get.dop.core.entities.tracking.AppReliability
import get.dop.core.entities.tracking.Event
import get.dop.utils.SettingsManager

import io.objectbox.Box

import timber.log.Timber

class TrackingStore constructor(
    private val context: Context,
    private val rxPreferences: RxSharedPreferences,
    private val gson: Gson,
    private val eventsBox: Box<Event>
) {

    companion object {
        /**
         * This limit is checked only by saveEvent.
         */
        private const val MAX_EVENTS_STORED = 10_000
    }

    fun getReportingLastEvent(): String {
        return SettingsManager.getAdvancedReportingUntilEvent(context)
    }

    // region App Reliability
    fun lastAppReliability(): Preference<AppReliability> {
        val converter = GsonPreferenceConverter(gson, AppReliability::class.java)

        return rxPreferences.getObject(
            "settings:app_reliability",
            AppReliability(),
            converter
        )
    }
    // endregion


    // region Latest Errors
    fun latestErrors(): Preference<LatestErrors> {
        val converter = GsonPreferenceConverter(gson, LatestErrors::class.java)

        return rxPreferences.getObject(
            "error:latest",
            LatestErrors(),
            converter
        )
    }
    // endregion

    // region Events
    fun getAllEvents(): List<Event> {
        return eventsBox.all
    }

    fun saveEvent(event: Event) {
        Timber.d("saveEvents: $event")
        val count = eventsBox.count()
        // For example, with 10_005 stored events, target is 5: all events are loaded, sorted
        // oldest first by happenedAt, and the five oldest are removed before the new one is added,
        // leaving 10_001.
        if (count > MAX_EVENTS_STORED) {
            // Drop the oldest events beyond the limit
            val target = count - MAX_EVENTS_STORED
            Timber.d("saveEvents: nb events to delete: $target")
            // This loads every stored event into memory to find the oldest ones.
            val events = eventsBox.all
            if (events.size > 1) {
                events.sortBy { it.happenedAt }
            }
            eventsBox.remove(events.take(target.toInt()))
        }
        eventsBox.put(event)
    }

    /**
     * No trimming happens here, so batch saves can grow the box past MAX_EVENTS_STORED.
     */
    fun saveEvents(events: List<Event>) {
        val count = eventsBox.count()
        eventsBox.put(events)
        Timber.d("saveEvents: $count -> ${eventsBox.count()} and events size: ${events.size}")
    }

    fun removeEvents(events: List<Event>) {
        val count = eventsBox.count()
        // The count logged after this line shows how many of the given events were actually stored
        // and removed.
        eventsBox.remove(events)
        Timber.d("removeEvents: $count -> ${eventsBox.count()} and events size: ${events.size}")
    }
    // endregion
}
