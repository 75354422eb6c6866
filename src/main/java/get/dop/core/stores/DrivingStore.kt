/*
 * Provides driving state through two kinds of storage. Settings objects are kept as Gson JSON in
 * RxSharedPreferences, and driving sessions and their events are kept in ObjectBox boxes. Events
 * are built by the typed add methods and funnelled through addDrivingEvent. That method attaches
 * the event to its session, persists the session, and then moves the SettingsStore story setting's
 * lastEntryAt forward. The active session is simply the newest session by startedAt, if it reports
 * itself active. Cleanup methods remove sessions or events older than a cutoff.
 */
package get.dop.core.stores

import com.f2prateek.rx.preferences2.Preference
import com.f2prateek.rx.preferences2.RxSharedPreferences
import com.google.gson.Gson

import get.dop.core.entities.driving.DrivingEvent
import get.dop.core.entities.driving.DrivingEvent_
import get.dop.core.entities.driving.DrivingInformation
import get.dop.core.entities.driving.DrivingNotificationExtra
import get.dop.core.entities.driving.DrivingPolicy
import get.dop.core.entities.driving.DrivingSession
import get.dop.core.entities.driving.DrivingSession_
import get.dop.core.entities.driving.PassengerMode
import get.dop.core.entities.settings.AutoAssociation
import get.dop.core.entities.settings.LastMissedCalls
import get.dop.core.entities.settings.RatingState
import get.dop.core.entities.settings.StorySetting
import get.dop.utils.DopBeacon
import get.dop.utils.SettingsManager

import io.objectbox.Box
import io.objectbox.query.QueryBuilder

class DrivingStore(private val rxPreferences: RxSharedPreferences, private val gson: Gson,
                   private val mDrivingSessionsBox: Box<DrivingSession>,
                   private val mDrivingEventsBox: Box<DrivingEvent>,
                   private val settingsStore: SettingsStore) {

    /**
     * Every preference getter here returns a new Preference view. Its default object is used only
     * while the key has never been written.
     */
    fun drivingPolicyPreference(): Preference<DrivingPolicy> {
        val converter: Preference.Converter<DrivingPolicy> = GsonPreferenceConverter(gson, DrivingPolicy::class.java)

        return rxPreferences.getObject("policies:driving", DrivingPolicy(), converter)
    }

    fun passengerModeDuration(): Long {
        return SettingsManager.getSuspendedUntilNextDriveDuration()
    }

    fun passengerModePreference(): Preference<PassengerMode> {
        val converter: Preference.Converter<PassengerMode> = GsonPreferenceConverter(gson, PassengerMode::class.java)

        return rxPreferences.getObject("driving:passenger_mode", PassengerMode(false, false), converter)
    }

    fun setPassengerMode(enabled: Boolean) {
        val preference = passengerModePreference()

        // Keeps serverEnabled, sets the enabled flag and clears disableAt
        preference.set(preference.get().copy(enabled = enabled, disableAt = null))
    }

    /**
     * The default is an empty string, but getConnectedBadge checks isSet, so this default never
     * reaches the query.
     */
    fun connectedBadgePreference(): Preference<String> {
        return rxPreferences.getString("driving:doppy_connected_address", "")
    }

    /**
     * Looks up badges whose serial equals the stored address. A badge is returned only when
     * exactly one matches, so zero or two or more matches all yield null.
     */
    fun getConnectedBadge(): DopBeacon? {
        val preference = connectedBadgePreference()

        if (preference.isSet) {
            val badges = DopBeacon.find(DopBeacon::class.java, "serial = ?", preference.get())

            if (badges != null && badges.size == 1) {
                return badges[0]
            }
        }

        return null
    }

    fun drivingInformationPreference(): Preference<DrivingInformation> {
        val converter: Preference.Converter<DrivingInformation> = GsonPreferenceConverter(gson, DrivingInformation::class.java)

        return rxPreferences.getObject("driving:information", DrivingInformation(0, 0f), converter)
    }

    fun resetDrivingInformation() {
        val preference = drivingInformationPreference()

        // Cut counters are reset to 0 only when they were already tracked
        val cutCount = if (preference.get().nbPhoneCallCut != null) 0 else null

        preference.set(DrivingInformation(0, nbPhoneCallCut = cutCount, nbSmsHidden = cutCount))
    }

    fun securityVisibilityPreference(): Preference<Boolean> {
        return rxPreferences.getBoolean("driving:security_visibility", false)
    }

    fun autoAssociationState(): Preference<AutoAssociation> {
        val converter: Preference.Converter<AutoAssociation> = GsonPreferenceConverter(gson, AutoAssociation::class.java)

        return rxPreferences.getObject("driving:auto_association_state", AutoAssociation(), converter)
    }

    fun autoDetectStatePreference(): Preference<Boolean> {
        return rxPreferences.getBoolean("driving:auto_detection_state", true)
    }

    fun lastMissedCalls(): Preference<LastMissedCalls> {
        val converter: Preference.Converter<LastMissedCalls> = GsonPreferenceConverter(gson, LastMissedCalls::class.java)

        return rxPreferences.getObject("driving:last_missed_calls", LastMissedCalls(), converter)
    }

    /**
     * Reads the current LastMissedCalls and overwrites it with whatever nextSession() derives from
     * it.
     */
    fun latestMissedCallsNextSession() {
        val preference = lastMissedCalls()

        preference.set(preference.get().nextSession())
    }

    fun ratingState(): Preference<RatingState> {
        val converter: Preference.Converter<RatingState> = GsonPreferenceConverter(gson, RatingState::class.java)

        return rxPreferences.getObject("driving:rating_state", RatingState(), converter)
    }

    /**
     * This default set applies only until a set is saved. A save replaces the whole set, so
     * callers must pass the full list and not just additions.
     */
    fun notificationsToIgnore(): Preference<Set<String>> {
        return rxPreferences.getStringSet("driving:notifications_to_ignore", setOf(
            "com.android.systemui",
            "com.android.providers.downloads",
            "android",
            "demo.galmoori.datausage",
            "com.google.android.gms",
            "get.dop",
            "com.android.vending",
            "com.waze",
            "com.google.android.apps.maps",
            "com.samsung.android.incallui",
            "com.zenprise"))
    }

    fun saveNotificationsToIgnore(notificationsIgnored: Set<String>) {
        notificationsToIgnore().set(notificationsIgnored)
    }

    fun getNotificationsToIgnore(): Set<String> {
        return notificationsToIgnore().get()
    }

    // Driving Sessions regroups elements we want to bind together a.k.a drive, the calls application, the notifications, ...

    fun getLastDrivingSession(): DrivingSession? {
        // Loads every session sorted newest first and keeps only the head. The cost grows with the
        // number of stored sessions.
        val lastDrivingSessions = mDrivingSessionsBox.query().order(DrivingSession_.startedAt, QueryBuilder.DESCENDING).build().find()

        return if (lastDrivingSessions.isNotEmpty()) lastDrivingSessions.first() else null
    }

    /**
     * Only the newest session is considered. If it is inactive, the result is null even when an
     * older session is still active.
     */
    fun getActiveDrivingSession(): DrivingSession? {
        val lastDrivingSession = getLastDrivingSession()

        return if (lastDrivingSession != null && lastDrivingSession.isActive) {
            lastDrivingSession
        } else {
            null
        }
    }

    /**
     * Add and update both call put. ObjectBox inserts an entity whose id is 0 and overwrites the
     * existing row otherwise.
     */
    fun addDrivingSession(drivingSession: DrivingSession) {
        mDrivingSessionsBox.put(drivingSession)
    }

    fun updateDrivingSession(drivingSession: DrivingSession) {
        mDrivingSessionsBox.put(drivingSession)
    }

    /**
     * Removes sessions whose startedAt is strictly earlier than the cutoff. A session starting
     * exactly at the cutoff is kept.
     */
    fun removeDrivingSessions(beforeTimeInMillis: Long) {
        mDrivingSessionsBox.query().less(DrivingSession_.startedAt, beforeTimeInMillis).build().remove()
    }

    // Driving Events regroups elements logged during a driving session, by the users (call to... , blocked, ...) or by the application

    fun getAllEventsSession(): List<DrivingEvent> {
        return mDrivingEventsBox.all
    }

    /**
     * Loads all events and filters in memory. Security events are excluded, leaving only
     * notification and call events.
     */
    fun getStoryEvents(): List<DrivingEvent> {
        val events = mDrivingEventsBox.all

        // Notification and call events
        return events.filter { listOf(DrivingEvent.TYPE_NOTIFICATION, DrivingEvent.TYPE_CALL).contains(it.type) }
    }

    /**
     * The event is persisted through the session's put rather than through mDrivingEventsBox. The
     * session must therefore be saved after the add for the event to be stored.
     */
    fun addDrivingEvent(session: DrivingSession, event: DrivingEvent) {
        session.events.add(event)

        updateDrivingSession(session)

        // lastEntryAt is set to this event's time even if that time is earlier than the stored
        // value.
        val preference = settingsStore.storySetting()
        preference.set(preference.get().copy(lastEntryAt = event.happenedAt))
    }

    fun addDrivingSecurityEvent(session: DrivingSession, happenedAt: Long, enabled: Boolean) {
        val event = DrivingEvent()

        event.type = DrivingEvent.TYPE_SECURITY
        event.action = if (enabled) DrivingEvent.ACTION_ON else DrivingEvent.ACTION_OFF
        event.happenedAt = happenedAt

        addDrivingEvent(session, event)
    }

    fun addDrivingNotificationEvent(session: DrivingSession, happenedAt: Long, extra: Any?) {
        val event = DrivingEvent()

        event.type = DrivingEvent.TYPE_NOTIFICATION
        event.action = DrivingEvent.ACTION_DISMISS
        event.happenedAt = happenedAt
        // Gson serializes a null extra as the text "null". That text later parses back to null, so
        // isDrivingNotificationEventExisting ignores such events.
        event.extra = gson.toJson(extra)

        addDrivingEvent(session, event)
    }

    fun isDrivingNotificationEventExisting(extra: DrivingNotificationExtra): Boolean {
        val events = mDrivingEventsBox.all

        // Scans every stored event in memory; only notification events carry JSON extras.
        val filteredEvents = events.filter { it.type == DrivingEvent.TYPE_NOTIFICATION
                && it.extra != null }

        val existingEvents = filteredEvents.map { gson.fromJson(it.extra, DrivingNotificationExtra::class.java) }

        // A match needs both title and detail to be equal. For example, an identical title with a
        // different detail counts as a new notification.
        return existingEvents.filter { it != null && it.title == extra.title && it.detail == extra.detail }.isNotEmpty()
    }

    fun addDrivingCallEvent(session: DrivingSession, happenedAt: Long, phoneNumber: String?) {
        val event = DrivingEvent()

        event.type = DrivingEvent.TYPE_CALL
        event.action = DrivingEvent.ACTION_HANG_UP
        event.happenedAt = happenedAt
        // Call events store the raw phone number, not JSON. They are never parsed because the
        // notification-only filter above excludes them.
        event.extra = phoneNumber

        addDrivingEvent(session, event)
    }

    fun removeDrivingEvent(id: Long) {
        mDrivingEventsBox.remove(id)
    }

    /**
     * Removes events with happenedAt strictly before the cutoff. This runs independently of
     * removeDrivingSessions.
     */
    fun removeDrivingEvents(beforeTimeInMillis: Long) {
        mDrivingEventsBox.query().less(DrivingEvent_.happenedAt, beforeTimeInMillis).build().remove()
    }
}
