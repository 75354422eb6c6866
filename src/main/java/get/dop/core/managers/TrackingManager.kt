/*
 * Records user, phone, badge and navigation activity as Event objects in TrackingStore, then sends
 * the stored events to TrackingApi in batches. The public track and report methods build an
 * activity string, sometimes with extras joined by "#", and pass it to reportActivity.
 * reportActivity saves the event and then starts reportEventsStored on the io scheduler. Ratings,
 * driving statistics and app reliability go straight to the API without being stored. The user id
 * comes from SessionStore's current user, which is read again for each send.
 */
package get.dop.core.managers

import get.dop.DopApplication
import get.dop.core.api.AppReliabilityRequest
import get.dop.core.api.DrivingStatsRequest
import get.dop.core.api.EventRequest
import get.dop.core.api.EventsRequest
import get.dop.core.api.RatingRequest
import get.dop.core.api.TrackingApi
import get.dop.core.entities.tracking.AppReliability
import get.dop.core.entities.tracking.Event
import get.dop.core.entities.tracking.TrackingType
import get.dop.core.entities.user.User
import get.dop.core.stores.SessionStore
import get.dop.core.stores.TrackingStore
import get.dop.utils.DopBeacon
import get.dop.utils.Utilities

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

import java.util.Date

import timber.log.Timber

/**
 * Manager for tracking user behaviour within the application
 */

class TrackingManager(private val mTrackingApi: TrackingApi,
                      private val mHardwareManager: HardwareManager,
                      private val mTrackingStore: TrackingStore,
                      private val mSessionStore: SessionStore)
{
    companion object {
        internal const val TAG = "TrackingManager"
        /**
         * buffer splits the stored events into requests of this size, so 1200 events become three
         * requests of 500, 500 and 200.
         */
        private const val MAX_EVENTS_SENT_BY_EACH_REQUEST = 500
    }



    /**
     * Report a badge event and stop logging if it is the last event to report
     * @param badgeEvent the [TrackingType.BadgeEvent] event to be reported
     * @param badgeId the id of the badge the event belongs to
     */

    /* Badge related event */
    fun trackBadgeEvent(badgeEvent: TrackingType.BadgeEvent, badgeId: Long) {
        // Runs after reportActivity, so the event is already stored and a send has started before
        // logging may be stopped.
        reportActivity(badgeId, badgeEvent.activity)
        handleReporting(badgeEvent.activity)
    }

    /* Navigation related event */
    fun trackNavigationEvent(navigationEvent: TrackingType.NavigationEvent, badgeId: Long) {
        reportActivity(badgeId, navigationEvent.activity)
        handleReporting(navigationEvent.activity)
    }

    /* Logging Activity */
    fun reportRating(nbDisplayed: Long, rating: Int? = null): Completable {
        val currentUser: User = mSessionStore.currentUser().get()

        val ratingRequest = RatingRequest(currentUser.userId, nbDisplayed, rating)

        // The response body is dropped, so subscribers only see completion or the error.
        return mTrackingApi.sendRating(ratingRequest).ignoreElements()
    }

    /**
     * Report driving statistics
     * @param badge the [DopBeacon] object to report statistics for
     * @param computeStats the computed statistics to send
     */
    fun reportDrivingStatistics(badge: DopBeacon, computeStats: List<List<Float>>) {
        val currentUser: User = mSessionStore.currentUser().get()

        // The statistics are sent as Kotlin list text, for example [[1.0, 2.0], [3.0]].
        val drivingStatsRequest = DrivingStatsRequest(currentUser.userId, badge.beacon_id, computeStats.toString())
        Timber.d("$TAG - reportDrivingStatistics: $drivingStatsRequest")
        // Nothing is stored for this request, so a failed send is only logged and is not retried.
        mTrackingApi.sendDrivingStats(drivingStatsRequest)
            .subscribeOn(Schedulers.io())
            .subscribe(
                {},
                { error ->
                    Timber.w("$TAG - reportDrivingStatistics: error: ${error.message}")
                }
            )
    }

    /**
     * Report application permissions and features state when it changed since the last report
     * @param appReliability the [AppReliability] state to report
     * @return true if the state was sent, false if it did not change
     */
    fun reportAppReliability(appReliability: AppReliability): Single<Boolean> {
        val lastAppReliability: AppReliability = mTrackingStore.lastAppReliability().get()
        val currentUser: User = mSessionStore.currentUser().get()

        // Uses AppReliability's equals against the last value that was sent successfully.
        return if (appReliability != lastAppReliability) {
            val appReliabilityRequest = AppReliabilityRequest(currentUser.userId.toLong(), appReliability)
            Timber.d("$TAG - reportAppReliability: $appReliabilityRequest")
            mTrackingApi.sendAppReliability(appReliabilityRequest)
                .subscribeOn(Schedulers.io())
                .doOnComplete {
                    // The value is stored only on completion, so after a failed send the old value
                    // stays and the next call sends again; the error reaches the Single's
                    // subscriber.
                    mTrackingStore.lastAppReliability().set(appReliability)
                }
                .ignoreElements()
                .andThen(Single.just(true))
        }
        else {
            Single.just(false)
        }
    }

    /**
     * Report the current battery state
     */
    fun reportBatteryState() {
        reportActivity(null, TrackingType.PhoneEvent.BATTERY.activity)
    }

    /* Phone related activity */
    fun reportCallDuration(badgeId: Long, duration: Int) {
        // A duration of 42 gives "<activity>#42"; because this string matches no branch in
        // reportActivity, extra stays null.
        val event = "${TrackingType.PhoneEvent.CALL_DURATION.activity}#$duration"
        reportActivity(badgeId, event)
    }

    fun reportCallHangUp(badgeId: Long, caller: String) {
        // The caller goes in extraData, and reportActivity puts it in extra because this activity
        // has its own branch there.
        reportActivity(badgeId, TrackingType.PhoneEvent.CALL_HANG_UP.activity, extraData = "#$caller")
    }

    fun reportSmsHidden(badgeId: Long, caller: String) {
        reportActivity(badgeId, TrackingType.PhoneEvent.SMS_HIDDEN.activity, extraData = "#$caller")
    }

    fun reportNotificationHidden(badgeId: Long, packageName: String, applicationName: String) {
        // The names are part of the event string itself, and extra stays null.
        val event = "${TrackingType.PhoneEvent.NOTIFICATION_HIDDEN.activity}#$packageName#$applicationName"
        reportActivity(badgeId, event)
    }

    fun reportPassengerModeChanges(badgeId: Long? = null, enabled: Boolean, auto: Boolean = false) {
        // With enabled and auto both true the event is "passenger#auto"; with enabled false and
        // auto false it is "passenger_off".
        var event = if (enabled) "passenger" else "passenger_off"
        if (auto) event += "#auto"
        reportActivity(badgeId, event)
    }

    /**
     * Send all the stored events to the tracking API, in batches
     * @return the completable associated to the reports made to the tracking API
     */
    fun reportEventsStored(): Completable {
        // getAllEvents is read once, when this method is called, and concatMap sends the batches
        // one after another.
        return Observable.fromIterable(mTrackingStore.getAllEvents())
            .buffer(MAX_EVENTS_SENT_BY_EACH_REQUEST)
            .concatMap { currentSend ->
                val currentUser: User = mSessionStore.currentUser().get()
                val events = currentSend.map { EventRequest(
                    it.doppyId,
                    it.event,
                    it.extra,
                    Utilities.formatDateForServer(it.happenedAt))
                }
                Timber.i("$TAG - reportEventsStored: current send: $events for user: $currentUser")
                // The batch is removed from the store when its request is subscribed and saved
                // back if the request fails. The error ends the chain, and later batches stay in
                // the store because they were never removed.
                mTrackingApi.sendEvents(EventsRequest(currentUser.userId, events))
                    .doOnSubscribe { mTrackingStore.removeEvents(currentSend) }
                    .doOnError { mTrackingStore.saveEvents(currentSend) }
            }
            .ignoreElements()

    }

    /**
     * justStore defaults to false, so every call from this class also starts a send.
     */
    private fun reportActivity(badgeId: Long?, activity: String, justStore: Boolean = false, extraData: String = "") {

        Timber.i("$TAG - reportActivity: $activity for badge: $badgeId")

        val event = Event(event = activity,
                          happenedAt = Date(mHardwareManager.getCurrentTime()),
                          doppyId = badgeId,
                          extra = when {
                              // extra is filled according to the activity: the battery level, the
                              // badge id as text (which is "null" when badgeId is null), the
                              // "#caller" extraData, or null for any other activity.
                              activity == TrackingType.PhoneEvent.BATTERY.activity -> mHardwareManager.battery.toString()
                              activity == TrackingType.BadgeEvent.CONNECTED.activity -> badgeId.toString()
                              activity == TrackingType.BadgeEvent.DISCONNECTED.activity -> badgeId.toString()
                              activity == TrackingType.NavigationEvent.LOCK.activity -> badgeId.toString()
                              activity == TrackingType.NavigationEvent.UNLOCK.activity -> badgeId.toString()
                              activity == TrackingType.PhoneEvent.SMS_HIDDEN.activity -> extraData
                              activity == TrackingType.PhoneEvent.CALL_HANG_UP.activity -> extraData
                              else -> null
                          }
        )

        Timber.i("$TAG - reportActivity: for event: $event")


        // Save locally the event
        mTrackingStore.saveEvent(event)

        // Send the stored events to the server
        if (!justStore) {
            // Errors are only logged; a failed batch is saved back to the store by
            // reportEventsStored and goes out with a later send.
            reportEventsStored()
                .subscribeOn(Schedulers.io())
                .subscribe(
                    {},
                    { error -> Timber.w("$TAG - reportActivity: error: ${error.javaClass.simpleName} - ${error.message}") }
                )
        }
    }

    private fun handleReporting(activity: String){
        // Logging stops only when this activity equals the last event to report that the store
        // holds.
        if (activity == mTrackingStore.getReportingLastEvent())
           DopApplication.stop_logging_handler_and_disable()
    }
}
