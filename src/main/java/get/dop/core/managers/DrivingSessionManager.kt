package get.dop.core.managers

import android.app.Notification
import android.content.Context
import get.dop.core.entities.driving.DrivingEvent
import get.dop.core.entities.driving.DrivingNotificationExtra
import get.dop.core.entities.driving.DrivingSession
import get.dop.core.entities.driving.PassengerMode
import get.dop.core.entities.tracking.TrackingType
import get.dop.core.stores.DrivingStore
import get.dop.core.stores.PhoneStore
import get.dop.utils.DOPTelephony
import get.dop.utils.DopBeacon
import get.dop.utils.PhoneUtils
import get.dop.utils.canReplyDirectly
import get.dop.utils.getApplicationDetail
import io.reactivex.Completable
import io.reactivex.Observable
import java.util.concurrent.TimeUnit
import timber.log.Timber

/**
 * A driving session lasts while a badge is connected. It is stored with its events (security
 * on/off, passenger mode, hidden notifications, cut calls), intercepts calls for its whole length,
 * and locks the phone down (isSecure) while driving is detected.
 */
class DrivingSessionManager(
    private val context: Context,
    deviceManager: DeviceManager,
    private val phoneManager: PhoneManager,
    private val dopTelephony: DOPTelephony,
    private val trackingManager: TrackingManager,
    private val hardwareManager: HardwareManager,
    private val drivingStore: DrivingStore,
    private val phoneStore: PhoneStore
) {

    /**
     * DOPTelephony must not be unregistered when it was never registered.
     */
    private var isIntercepting = false

    /**
     * Set by DrivingPresenter on each security change. A change drives DOPTelephony (Do Not
     * Disturb, muted streams, ongoing call), is stored as a security event of the active session
     * and tracked as lock/unlock.
     */
    var isSecure: Boolean = false
        @Synchronized set(value) {
            if (field == value) return
            field = value
            Timber.i("$TAG - isSecure: $value")
            dopTelephony.manageDriving(value)
            val session = drivingStore.getActiveDrivingSession() ?: return
            drivingStore.addDrivingSecurityEvent(session, hardwareManager.getCurrentTime(), value)
            trackingManager.trackNavigationEvent(
                if (value) TrackingType.NavigationEvent.LOCK else TrackingType.NavigationEvent.UNLOCK,
                session.badgeId
            )
        }

    val connectedBadge: DopBeacon?
        get() = drivingStore.getConnectedBadge()

    val isPassengerModeEnabled: Boolean
        get() = drivingStore.passengerModePreference().get().enabled

    val allEventsSession: List<DrivingEvent>
        get() = drivingStore.getAllEventsSession()

    /**
     * True while the active session's latest security event is "on" (read by NLService).
     */
    fun isDriving(): Boolean = drivingStore.getActiveDrivingSession()?.isDriving == true

    @Synchronized
    fun startSession(badge: DopBeacon) {
        Timber.i("$TAG - startSession: ${badge.beacon_id}")
        // A session left open (the previous run ended without a disconnection) is closed first.
        if (isIntercepting || drivingStore.getActiveDrivingSession() != null) finishSession()

        val now = hardwareManager.getCurrentTime()
        drivingStore.connectedBadgePreference().set(badge.serial)
        drivingStore.latestMissedCallsNextSession()
        phoneStore.clearAutoReplyEvents(now - PhoneStore.AUTO_REPLY_STORE_DURATION)
        drivingStore.addDrivingSession(DrivingSession(badgeId = badge.beacon_id, startedAt = now))

        dopTelephony.startInterception()
        isIntercepting = true

        trackingManager.trackBadgeEvent(TrackingType.BadgeEvent.CONNECTED, badge.beacon_id)
    }

    @Synchronized
    fun finishSession() {
        Timber.i("$TAG - finishSession")
        // Unlocked while the session is still active, so its "off" event is stored.
        isSecure = false

        if (isIntercepting) {
            dopTelephony.stopInterception()
            isIntercepting = false
        }

        val session = drivingStore.getActiveDrivingSession()
        if (session != null) {
            session.endedAt = hardwareManager.getCurrentTime()
            drivingStore.updateDrivingSession(session)
            trackingManager.trackBadgeEvent(TrackingType.BadgeEvent.DISCONNECTED, session.badgeId)
            // A session with a drive in it makes the rating due (DrivingManager.shouldShowRating);
            // AppRatingPresenter turns it off when it shows.
            if (session.events.any { it.type == DrivingEvent.TYPE_SECURITY && it.action == DrivingEvent.ACTION_ON }) {
                drivingStore.ratingState().apply { set(get().copy(enabled = true)) }
            }
        }
        drivingStore.connectedBadgePreference().delete()
    }

    /**
     * Ends whatever the driving service left running: lock-down, call interception, open session.
     */
    fun clear() {
        Timber.i("$TAG - clear")
        finishSession()
    }

    fun observeOnPassengerModeChanges(): Observable<PassengerMode> =
        drivingStore.passengerModePreference().asObservable()

    fun setPassengerMode(enabled: Boolean) = setPassengerMode(enabled, false)

    /**
     * Turns passenger mode off after durationMs (at once when already due).
     */
    fun disablePassengerMode(durationMs: Long): Completable =
        Completable.timer(Math.max(durationMs, 0L), TimeUnit.MILLISECONDS)
            .andThen(Completable.fromAction { if (isPassengerModeEnabled) setPassengerMode(false, true) })

    private fun setPassengerMode(enabled: Boolean, auto: Boolean) {
        Timber.i("$TAG - setPassengerMode: $enabled (auto: $auto)")
        // Recorded first: the preference change below locks or unlocks the phone at once
        // (DrivingPresenter), and that security event follows this one.
        val session = drivingStore.getActiveDrivingSession()
        trackingManager.reportPassengerModeChanges(session?.badgeId, enabled, auto)
        if (session != null) {
            val event = DrivingEvent()
            event.type = DrivingEvent.TYPE_SECURITY
            event.action = if (enabled) DrivingEvent.ACTION_PASSENGER_ON else DrivingEvent.ACTION_PASSENGER_OFF
            event.happenedAt = hardwareManager.getCurrentTime()
            drivingStore.addDrivingEvent(session, event)
        }

        if (enabled) {
            // Passenger mode ends on its own passengerModeDuration() after being turned on.
            val preference = drivingStore.passengerModePreference()
            val disableAt = hardwareManager.getCurrentTime() + drivingStore.passengerModeDuration()
            preference.set(preference.get().copy(enabled = true, disableAt = disableAt))
        } else {
            drivingStore.setPassengerMode(false)
        }
    }

    /**
     * A message from the default SMS app, hidden while driving: the sender (the title, a contact
     * name or a number) is answered automatically, a favourite contact rings through, the message
     * is read aloud and counted as hidden.
     */
    fun onMessageNotificationDismissed(packageName: String, title: String?, text: String?, notification: Notification) {
        Timber.d("$TAG - onMessageNotificationDismissed: $packageName - $title")
        val session = drivingStore.getActiveDrivingSession() ?: return

        val phoneNumbers = if (title != null) PhoneUtils.getContactNumbers(context, title) else emptyList()
        val replyAction = notification.actions?.firstOrNull { it.canReplyDirectly() }
        phoneManager.replyMessage(phoneNumbers, replyAction)
        phoneManager.alertFavoriteContact(phoneNumbers)
        if (title != null && text != null) phoneManager.messageToSpeech(title, text)

        // As for cut calls, the counter moves only when telephony information is tracked.
        val preference = drivingStore.drivingInformationPreference()
        val information = preference.get()
        information.nbSmsHidden?.let { preference.set(information.copyWithNbSmsHidden(it + 1)) }

        trackingManager.reportSmsHidden(session.badgeId, title ?: "")
    }

    /**
     * Any other notification hidden while driving goes into the story (once per title and text)
     * and is tracked, unless its package is in the notifications to ignore.
     */
    fun onNotificationDismissed(packageName: String, title: String?, text: String?) {
        Timber.d("$TAG - onNotificationDismissed: $packageName - $title")
        if (drivingStore.getNotificationsToIgnore().contains(packageName)) return
        val session = drivingStore.getActiveDrivingSession() ?: return

        val applicationName = getApplicationDetail(context, packageName)?.name ?: packageName
        val extra = DrivingNotificationExtra(packageName, applicationName, title, text)
        if (!drivingStore.isDrivingNotificationEventExisting(extra)) {
            drivingStore.addDrivingNotificationEvent(session, hardwareManager.getCurrentTime(), extra)
            trackingManager.reportNotificationHidden(session.badgeId, packageName, applicationName)
        }
    }

    companion object {
        internal const val TAG = "DrivingSessionManager"
    }
}
