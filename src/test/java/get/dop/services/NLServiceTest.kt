/*
 * Tests of NLService, the notification listener, during a secured driving session. drive loads the
 * app definition, signs a user in, turns on the SMS auto-reply and starts a session with isSecure
 * set. post builds a StatusBarNotification, adds it to the listener shadow's active list and then
 * calls onNotificationPosted, so any notification the service cancels drops out of
 * activeNotifications. Results are read from the driving store's counters and story, the fake
 * server's messages, the broadcasts sent when an inline reply fires, and the TTS service, whose
 * engine is initialised by hand.
 */
package get.dop.services

import android.app.Notification
import android.app.PendingIntent
import android.app.RemoteInput
import android.app.Service
import android.app.job.JobScheduler
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import android.os.Process
import android.service.notification.StatusBarNotification
import android.speech.tts.TextToSpeech
import get.dop.AppTest
import get.dop.utils.DopBeacon
import get.dop.utils.SettingsManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowTelephony
import org.robolectric.shadows.ShadowTextToSpeech

/** J21 notifications hidden while driving (and J20's auto-reply by the SMS app's inline reply), as Android posts them to the listener. */
class NLServiceTest : AppTest() {

    private val smsApp = "com.example.sms"
    private val sender = "+33611111111"

    private fun drive() {
        // blockingAwait waits for the app definition refresh to finish before sign-in and before
        // the session starts.
        dependencies.settingsManager.refreshAppDefinition().blockingAwait()
        signIn("+33698765432")
        val userManager = dependencies.userManager
        userManager.updateSmsAutoReplySetting(userManager.getSmsAutoReplySetting().copy(enabled = true))
        dependencies.drivingSessionManager.startSession(DopBeacon(2003, "C4:7F:51:00:20:03"))
        // The session is secured only after it starts; one test sets isSecure back to false to
        // check that notifications are then left alone.
        dependencies.drivingSessionManager.isSecure = true
    }

    /**
     * create() then bind() runs onCreate and onBind, which is the point at which the service
     * counts as granted access.
     */
    private fun listener(): NLService = Robolectric.buildService(NLService::class.java).create().bind().get()

    private fun post(listener: NLService, pkg: String, title: String, text: String, vararg actions: Notification.Action): StatusBarNotification {
        val notification = Notification.Builder(app, "messages").setContentTitle(title).setContentText(text)
            .setActions(*actions).build()
        // The arguments are the package twice, id 7, no tag, this process's uid, zero initial pid
        // and score, the notification, the current user and a post time of 0.
        val sbn = StatusBarNotification(pkg, pkg, 7, null, Process.myUid(), 0, 0, notification, Process.myUserHandle(), 0L)
        // The notification is made active before it is posted, so that a cancel by the service can
        // be seen in activeNotifications.
        shadowOf(listener).addActiveNotification(sbn)
        listener.onNotificationPosted(sbn)
        shadowOf(Looper.getMainLooper()).idle()
        return sbn
    }

    @Test
    fun anSmsWhileDrivingIsClearedRepliedInlineOnceReadAloudAndCounted() {
        // The default SMS package decides which posted notifications are handled as SMS.
        ShadowTelephony.ShadowSms.setDefaultSmsPackage(smsApp)
        val received = mutableListOf<Intent>()
        app.registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) { received.add(intent) }
        }, IntentFilter("com.example.sms.REPLY"), Context.RECEIVER_EXPORTED)
        // FLAG_MUTABLE lets the RemoteInput result be filled into the broadcast when the service
        // sends the reply action.
        val replyIntent = PendingIntent.getBroadcast(app, 0, Intent("com.example.sms.REPLY"), PendingIntent.FLAG_MUTABLE)
        val reply = Notification.Action.Builder(null, "Reply", replyIntent)
            .addRemoteInput(RemoteInput.Builder("reply").build()).build()
        drive()
        val speech = dependencies.settingsStore.textToSpeechPreference()
        // Speech needs both the server and the user flag on; the server-reply test leaves the
        // preference alone and expects no TTS start.
        speech.set(speech.get().copy(serverEnabled = true, userEnabled = true))
        val listener = listener()

        post(listener, smsApp, sender, "Where are you?", reply)

        // The SMS notification was cancelled, so none is active.
        assertEquals(0, listener.activeNotifications.size)
        // The reply action is sent once, with the reply as its RemoteInput result.
        assertEquals("I am driving and will call you back later.\nSent automatically while driving",
            RemoteInput.getResultsFromIntent(received.single())!!.getCharSequence("reply"))
        assertEquals(1, dependencies.drivingStore.drivingInformationPreference().get().nbSmsHidden)
        // The message is read aloud by the TTS service once the engine is ready.
        val spoken = shadowOf(app).nextStartedService
        // The listener started the TTS service, and its intent is passed to buildService so that
        // onStartCommand receives the text to speak.
        val tts = Robolectric.buildService(TTS::class.java, spoken).create().startCommand(0, 1).get()
        // The device locale is registered as available before the engine initialises, so the
        // service can use it.
        ShadowTextToSpeech.addLanguageAvailability(app.resources.configuration.locales[0])
        val engine = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance())
        // The engine reports SUCCESS by hand here, and the queued text is spoken after that.
        engine.onInitListener.onInit(TextToSpeech.SUCCESS)
        assertEquals("New message from $sender: Where are you?", engine.lastSpokenText)
        // Destroys the service before the second post.
        tts.onDestroy()

        // A second message from the same sender is hidden and counted but not answered again.
        post(listener, smsApp, sender, "Hello?", reply)
        // Still a single reply broadcast: the second message from the same sender gets no answer,
        // although its count goes up to 2.
        assertEquals(1, received.size)
        assertEquals(2, dependencies.drivingStore.drivingInformationPreference().get().nbSmsHidden)
    }

    @Test
    fun anSmsIsAnsweredThroughTheServerWhenItsNotificationHasNoInlineReplyAndNotReadWithSpeechOff() {
        ShadowTelephony.ShadowSms.setDefaultSmsPackage(smsApp)
        drive()
        // The message count is taken before posting, so the await looks for exactly one new
        // message.
        val sent = server.messages().size

        post(listener(), smsApp, sender, "Where are you?")

        await { server.messages().size == sent + 1 }
        // The notification title is the sender, and the server message is addressed to it.
        assertEquals(sender, server.messages().last().get("phone_numbers").asString)
        // No TTS service is started while the speech preference is off.
        assertNull(shadowOf(app).nextStartedService)
    }

    @Test
    fun otherAppsNotificationsGoIntoTheStoryOnceUnlessIgnoredAndStayWhenNotDriving() {
        drive()
        val listener = listener()

        post(listener, "com.example.chat", "Alex", "Lunch?")
        // The same notification is posted twice; the story assertion below shows it is recorded
        // only once.
        post(listener, "com.example.chat", "Alex", "Lunch?")
        // A notification from the system UI package is expected to be ignored, because the story
        // holds one entry only.
        post(listener, "com.android.systemui", "USB", "Charging")

        // Type 1 story events are the hidden notifications; the entry's extra includes the posting
        // package.
        val story = dependencies.drivingStore.getStoryEvents().filter { it.type == 1 }
        assertEquals(1, story.size)
        assertTrue(story[0].extra!!.contains("com.example.chat"))
        assertEquals(0, listener.activeNotifications.size)

        dependencies.drivingSessionManager.isSecure = false
        post(listener, "com.example.chat", "Alex", "Still there?")
        // With isSecure false the new notification stays active.
        assertEquals(1, listener.activeNotifications.size)
    }

    @Test
    fun losingNotificationAccessIsRecordedAndSchedulesTheSystemCheck() {
        signIn("+33698765432")
        // The controller is kept so the service can be unbound later.
        val controller = Robolectric.buildService(NLService::class.java).create().bind()
        // Binding records notification access as granted.
        assertTrue(SettingsManager.getNotificationsAccessGranted(app))

        controller.unbind()
        shadowOf(Looper.getMainLooper()).idle()

        assertFalse(SettingsManager.getNotificationsAccessGranted(app))
        val jobs = app.getSystemService(JobScheduler::class.java).allPendingJobs
        // Exactly one job is pending: the system check, as a one-shot and not periodic.
        assertEquals(listOf(SystemCheckJobService.JOB_ID to false), jobs.map { it.id to it.isPeriodic })
    }

    @Test
    fun aMessageArrivingWhileAnotherIsReadAloudIsReadToo() {
        ShadowTextToSpeech.addLanguageAvailability(app.resources.configuration.locales[0])
        // Each start intent carries its text under the extra "text".
        val speak = { text: String -> Intent(app, TTS::class.java).putExtra("text", text) }
        // The first start uses startId 1.
        val controller = Robolectric.buildService(TTS::class.java, speak("New message from Alex: Lunch?")).create().startCommand(0, 1)
        val engine = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance())
        // Initialising the engine speaks the first text.
        engine.onInitListener.onInit(TextToSpeech.SUCCESS)

        // Started again while speaking: the new text is spoken, and a kill brings it back with its text.
        assertEquals(Service.START_REDELIVER_INTENT, controller.get().onStartCommand(speak("New message from Sam: Late"), 0, 2))
        // The second text, sent with startId 2 while the first was speaking, is queued after the
        // first, in order.
        assertEquals(listOf("New message from Alex: Lunch?", "New message from Sam: Late"), engine.spokenTextList)
        shadowOf(Looper.getMainLooper()).idle()
        // stopSelf is called with startId 2, the latest one, so the service stops after the last
        // text and not after the first.
        assertEquals(2, shadowOf(controller.get()).stopSelfId)
    }
}
