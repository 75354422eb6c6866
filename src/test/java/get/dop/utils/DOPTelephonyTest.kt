/*
 * Tests of call handling and of the server-sent SMS auto-reply during a secured driving session,
 * driven by phone-state and outgoing-call broadcasts sent with app.sendBroadcast. EndCallRecorder
 * takes the place of TelecomManager.endCall through the @Config shadow and counts calls in a
 * companion field. Because that field outlives each test instance, resetEndedCalls zeroes it
 * before every test. drive sets the call authorization way, turns on the auto-reply and missed
 * calls, and starts a secured session. Results come from the recorder, the driving, phone and
 * tracking stores, the fake server's messages, the MediaPlayer shadows, and the notification and
 * audio managers.
 */
package get.dop.utils

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.os.Looper
import android.telecom.TelecomManager
import android.telephony.TelephonyManager
import get.dop.AppTest
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import java.time.Duration
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowTelecomManager
import org.robolectric.shadows.util.DataSource

/** J19 calls while driving and J20 the SMS auto-reply by the server, from the phone-state broadcasts Android sends. */
@Config(shadows = [DOPTelephonyTest.EndCallRecorder::class])
class DOPTelephonyTest : AppTest() {

    /** Android's TelecomManager, counting the calls it is asked to end. */
    @Implements(TelecomManager::class)
    class EndCallRecorder : ShadowTelecomManager() {
        @Implementation
        override fun endCall(): Boolean { ended++; return true }
        companion object { var ended = 0 }
    }

    private val unknown = "+33611111111"

    @Before
    fun resetEndedCalls() { EndCallRecorder.ended = 0 }

    /** Signs the badge's owner in, turns the auto-reply and missed calls on, starts a secured session as DrivingPresenter does. */
    private fun drive(callWay: String? = "in") {
        dependencies.settingsManager.refreshAppDefinition().blockingAwait()
        signIn("+33698765432")
        val policy = dependencies.drivingStore.drivingPolicyPreference()
        // Only callAuthorizationWay is changed in the policy; the tests pass "in" or "out", and
        // "in" is the default.
        policy.set(policy.get().copy(callAuthorizationWay = callWay))
        val userManager = dependencies.userManager
        userManager.updateSmsAutoReplySetting(userManager.getSmsAutoReplySetting().copy(enabled = true))
        userManager.updateMissedCallsSetting(userManager.getMissedCallsSetting().copy(userEnabled = true))
        dependencies.drivingSessionManager.startSession(DopBeacon(2003, "C4:7F:51:00:20:03"))
        dependencies.drivingSessionManager.isSecure = true
    }

    /**
     * With no number given, the incoming-number extra is put as null; each broadcast is followed
     * by an idle so the receivers have run before the next step.
     */
    private fun phoneState(state: String, number: String? = null) {
        app.sendBroadcast(Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
            .putExtra(TelephonyManager.EXTRA_STATE, state).putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number))
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Ringing followed directly by idle, with no off-hook, is an unanswered incoming call.
     */
    private fun ringAndHangUp(number: String) {
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, number)
        phoneState(TelephonyManager.EXTRA_STATE_IDLE, number)
    }

    /**
     * The outgoing number arrives first, on its own broadcast; the off-hook and idle states that
     * follow carry no number.
     */
    private fun callOut(number: String) {
        app.sendBroadcast(Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, number))
        phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK)
        phoneState(TelephonyManager.EXTRA_STATE_IDLE)
    }

    @Test
    fun anUnknownCallerIsCutCountedKeptInTheStoryAndAnsweredOnceBySms() {
        drive(callWay = "out")
        // The message count is taken first, so each await counts only the SMS this test causes.
        val sent = server.messages().size

        ringAndHangUp(unknown)

        assertEquals(1, EndCallRecorder.ended)
        val store = dependencies.drivingStore
        assertEquals(1, store.drivingInformationPreference().get().nbPhoneCallCut)
        // Type 3 story events hold the number of the cut call.
        assertEquals(listOf(unknown), store.getStoryEvents().filter { it.type == 3 }.map { it.extra })
        assertEquals(unknown, store.lastMissedCalls().get().missedCallToDisplay!!.phoneNumber)
        // The SMS goes to the server asynchronously, hence the await.
        await { server.messages().size == sent + 1 }
        val sms = server.messages().last()
        assertEquals(unknown, sms.get("phone_numbers").asString)
        assertEquals("I am driving and will call you back later.\nSent automatically while driving", sms.get("message").asString)

        // Within the period the same number is cut again but gets no second SMS; another number does.
        ringAndHangUp(unknown)
        // Totals after three calls: 3 ended, 3 counted as cut, and 2 SMS, because the second call
        // from the unknown number falls within the period and gets none.
        ringAndHangUp("+33622222222")
        await { server.messages().size == sent + 2 }
        assertEquals(3, EndCallRecorder.ended)
        assertEquals(3, store.drivingInformationPreference().get().nbPhoneCallCut)
        assertEquals("+33622222222", server.messages().last().get("phone_numbers").asString)
        // The phone store keeps one auto-reply event for the unknown number, which is what blocks
        // a second SMS to it.
        assertEquals(1, dependencies.phoneStore.getAutoReplyEvent(unknown).size)
    }

    @Test
    fun underTheIncomingOnlyPolicyCallsInAndToTheEmergencyNumberRingButACallOutIsCut() {
        drive(callWay = "in")

        ringAndHangUp(unknown)
        // The test name calls 112 the emergency number; under the incoming-only policy an outgoing
        // call to it is not cut.
        callOut("112")
        assertEquals(0, EndCallRecorder.ended)

        // An outgoing call to any other number is cut and counted once.
        callOut(unknown)
        assertEquals(1, EndCallRecorder.ended)
        assertEquals(1, dependencies.drivingStore.drivingInformationPreference().get().nbPhoneCallCut)
    }

    @Test
    fun withoutLockDownOrAfterTheSessionNoCallIsCut() {
        drive(callWay = "out")
        val sent = server.messages().size
        // The first call rings while the session is not secured; the second comes after the
        // session has finished. Neither is cut, and no SMS is sent.
        dependencies.drivingSessionManager.isSecure = false
        ringAndHangUp(unknown)
        dependencies.drivingSessionManager.isSecure = true
        dependencies.drivingSessionManager.finishSession()
        ringAndHangUp(unknown)

        assertEquals(0, EndCallRecorder.ended)
        assertEquals(sent, server.messages().size)
    }

    @Test
    fun theOfficeFavouriteIsCutThenAnnouncedByItsRingtone() {
        // The ding raw resource as an android.resource URI; addMediaInfo gives it a 3000 ms
        // duration so the shadow player can prepare and start it.
        val ding = "android.resource://get.dop/${get.dop.R.raw.ding}"
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(ding), ShadowMediaPlayer.MediaInfo(3000, 0))
        val players = mutableListOf<ShadowMediaPlayer>()
        // Every MediaPlayer the app creates is recorded, so the test can see which sound played.
        ShadowMediaPlayer.setCreateListener { _, player -> players.add(player) }
        drive(callWay = "out")
        val favourites = dependencies.settingsStore.favoriteContactsPreference()
        favourites.set(favourites.get().copy(userEnabled = true))

        // The test name treats this number as the office favourite: its call is still cut, but the
        // ding is started.
        ringAndHangUp("+33140000000")

        assertEquals(1, EndCallRecorder.ended)
        assertEquals(DataSource.toDataSource(ding), players.single().dataSource)
        assertEquals(ShadowMediaPlayer.State.STARTED, players.single().state)

        // A message from several numbers rings for the favourite among them.
        dependencies.phoneManager.alertFavoriteContact(listOf(unknown, "+33140000000"))
        // Passing a list that contains the favourite to alertFavoriteContact creates a second
        // player with the same ding.
        assertEquals(listOf(DataSource.toDataSource(ding), DataSource.toDataSource(ding)), players.map { it.dataSource })
    }

    @Test
    fun aCallGoingOnWhenLockDownStartsIsEndedAfterFiveBeeps() {
        val clock = TestScheduler()
        // Rx computation timers now move only with advanceTimeBy, which gives the test control
        // over the beep rounds.
        RxJavaPlugins.setComputationSchedulerHandler { clock }
        val beep = DataSource.toDataSource("android.resource://get.dop/${get.dop.R.raw.dummy_beep}")
        // Each beep is given a 400 ms duration, which the looper idle inside the loop plays
        // through.
        ShadowMediaPlayer.addMediaInfo(beep, ShadowMediaPlayer.MediaInfo(400, 0))
        // The phone is already in a call before the session starts.
        shadowOf(app.getSystemService(TelephonyManager::class.java)).setCallState(TelephonyManager.CALL_STATE_OFFHOOK)

        drive(callWay = "out")
        // Each round plays one 400 ms beep and advances Rx time by 1 s; the call is still up after
        // each of the five rounds and is ended only by the idle that follows.
        repeat(5) {
            assertEquals(0, EndCallRecorder.ended)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
            clock.advanceTimeBy(1, TimeUnit.SECONDS)
        }
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(1, EndCallRecorder.ended)
        assertEquals(1, dependencies.drivingStore.drivingInformationPreference().get().nbPhoneCallCut)
    }

    @Test
    fun lockDownTurnsDoNotDisturbOnAndMutesTheStreamsUntilItEnds() {
        val notifications = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        shadowOf(notifications).setNotificationPolicyAccessGranted(true)
        // A policy that allows only alarms is set as the user's own, so the test can check it is
        // restored when the session ends.
        val userPolicy = NotificationManager.Policy(NotificationManager.Policy.PRIORITY_CATEGORY_ALARMS, 0, 0)
        notifications.notificationPolicy = userPolicy
        val audio = app.getSystemService(Context.AUDIO_SERVICE) as AudioManager

        drive()
        // During lock-down, only calls are allowed as a priority category.
        assertEquals(NotificationManager.Policy.PRIORITY_CATEGORY_CALLS, notifications.notificationPolicy.priorityCategories)
        assertTrue(audio.isStreamMute(AudioManager.STREAM_NOTIFICATION))
        assertTrue(dependencies.drivingStore.drivingInformationPreference().get().securityEnabled)

        dependencies.drivingSessionManager.finishSession()
        // Finishing the session restores the user's policy and unmutes the notification and system
        // streams.
        assertEquals(userPolicy, notifications.notificationPolicy)
        assertFalse(audio.isStreamMute(AudioManager.STREAM_NOTIFICATION))
        assertFalse(audio.isStreamMute(AudioManager.STREAM_SYSTEM))
    }

    @Test
    fun fromAndroid9TheRepeatedBroadcastThatAddsTheNumberNeitherStartsNorEndsTheCallAgain() {
        drive(callWay = "in")
        // Every request for the io scheduler gets a new TestScheduler that is never advanced, so
        // nothing scheduled on it runs during this test.
        RxJavaPlugins.setIoSchedulerHandler { TestScheduler() }
        // Counts the tracking events whose name starts with "stats-call_duration", one for each
        // ended call.
        val durations = { dependencies.trackingStore.getAllEvents().count { it.event.startsWith("stats-call_duration") } }
        val before = durations()
        // Android sends each state twice: without the number, then with it.
        fun twice(state: String, number: String) { phoneState(state); phoneState(state, number) }

        // An answered incoming call is neither taken for a call out nor ended twice.
        twice(TelephonyManager.EXTRA_STATE_RINGING, unknown)
        twice(TelephonyManager.EXTRA_STATE_OFFHOOK, unknown)
        twice(TelephonyManager.EXTRA_STATE_IDLE, unknown)
        assertEquals(0, EndCallRecorder.ended)
        // Although each state arrives twice, the answered call is not cut and gives exactly one
        // duration event.
        assertEquals(before + 1, durations())

        // A missed call is not also reported as an ended call.
        twice(TelephonyManager.EXTRA_STATE_RINGING, unknown)
        twice(TelephonyManager.EXTRA_STATE_IDLE, unknown)
        // The missed call adds no duration event and becomes the missed call to display.
        assertEquals(before + 1, durations())
        assertEquals(unknown, dependencies.drivingStore.lastMissedCalls().get().missedCallToDisplay!!.phoneNumber)
    }

    @Test
    fun lockDownSwitchesTheInterruptionFilterToPriorityOnlyUntilItEnds() {
        val notifications = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        shadowOf(notifications).setNotificationPolicyAccessGranted(true)

        drive()
        // Lock-down switches the interruption filter to priority only, and finishing the session
        // sets it back to all.
        assertEquals(NotificationManager.INTERRUPTION_FILTER_PRIORITY, notifications.currentInterruptionFilter)

        dependencies.drivingSessionManager.finishSession()
        assertEquals(NotificationManager.INTERRUPTION_FILTER_ALL, notifications.currentInterruptionFilter)
    }
}
