/*
 * Hands data messages to the FCM service and checks the effect of each action key. The effects
 * covered are: shown notifications and their buttons, update prompts gated by version, monitoring
 * switched on or off with the driving service, a Bluetooth restart, and diagnostic logging. Also
 * covered are launching the app, killing its process, refreshing the user and removing the device
 * admin. The push helper builds a fresh service through Robolectric for every message. The tap
 * helper sends a notification button's PendingIntent, then drains the main looper so the receiver
 * has finished before the assertions. Every test signs in first.
 */
package get.dop.features

import android.app.Notification
import android.app.NotificationManager
import android.app.admin.DevicePolicyManager
import android.bluetooth.BluetoothAdapter
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Looper
import com.google.firebase.messaging.RemoteMessage
import get.dop.AppTest
import get.dop.R
import get.dop.features.driving.DrivingService
import get.dop.features.splashscreen.SplashScreenActivity
import get.dop.receivers.DeviceAdminRcvr
import get.dop.receivers.NotificationButtonReceiver
import get.dop.utils.SettingsManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowProcess

class FcmMessagingServiceTest : AppTest() {

    /**
     * A getter, so the shadow of the notification manager is looked up again at each use.
     */
    private val notifications get() = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)

    /** Hands a data message to the service as FCM does. */
    private fun push(vararg data: Pair<String, String>) {
        // A new service instance per message, created so its onCreate has run before
        // onMessageReceived is called.
        val service = Robolectric.buildService(FcmMessagingService::class.java).create().get()
        service.onMessageReceived(RemoteMessage.Builder("x@gcm.googleapis.com").setData(mapOf(*data)).build())
    }

    /** Taps a notification button, as the system does: its PendingIntent is sent. */
    private fun tap(notification: Notification, title: String) {
        notification.actions.first { it.title == title }.actionIntent.send()
        // The PendingIntent is delivered through the main looper; idling it runs the receiver
        // before the caller asserts anything.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun anInformationPushIsShownItsCloseButtonRemovesItAndThePhoneInformationIsSent() {
        val user = signIn()
        push("action" to "send_notification", "msg_short" to "Fleet news", "msg_long" to "New rules from Monday")

        val shown = notifications.getNotification(NotificationButtonReceiver.NOTIFICATION_INFO_ID)
        // The msg_long text becomes the notification's big-text body.
        assertEquals("New rules from Monday", shown.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString())
        // The phone information upload is asynchronous, so the test polls the server for this
        // user's id.
        await { server.phoneInformation().any { it["id"].asInt == user.userId } }
        tap(shown, app.getString(R.string.close))
        assertNull(notifications.getNotification(NotificationButtonReceiver.NOTIFICATION_INFO_ID))
    }

    @Test
    fun anUpdatePushWarnsOnlyWhenTheVersionIsNewerAndItsButtonOpensTheStore() {
        signIn()
        push("action" to "request_update", "new_version" to "3.7", "msg_short" to "Update", "msg_long" to "Please update")
        // Version 3.7 raises no notification, yet 3.10 below does. If the versions were compared
        // as plain strings, 3.10 would sort before 3.7, so they must be compared part by part as
        // numbers.
        assertNull(notifications.getNotification(NotificationButtonReceiver.NOTIFICATION_UPDATE_ID))

        push("action" to "request_update", "new_version" to "3.10", "msg_short" to "Update", "msg_long" to "Please update")
        val shown = notifications.getNotification(NotificationButtonReceiver.NOTIFICATION_UPDATE_ID)
        // The update notification has two buttons; the update button opens the store page and
        // removes the notification.
        assertEquals(2, shown.actions.size)
        tap(shown, app.getString(R.string.notification_message_update))
        assertEquals("market://details?id=get.dop", shadowOf(app).nextStartedActivity.dataString)
        assertNull(notifications.getNotification(NotificationButtonReceiver.NOTIFICATION_UPDATE_ID))
    }

    @Test
    fun aStatePushTurnsMonitoringOnWithTheDrivingServiceOrOff() {
        signIn()
        val autoDetect = dependencies.drivingStore.autoDetectStatePreference()
        push("action" to "change_state", "new_state" to "off")
        assertFalse(autoDetect.get())
        // Turning monitoring off clears the auto-detect preference and starts no service.
        assertNull(shadowOf(app).peekNextStartedService())

        push("action" to "change_state", "new_state" to "on")
        assertTrue(autoDetect.get())
        // Turning monitoring on sets the preference and starts the driving service.
        assertEquals(DrivingService::class.java.name, shadowOf(app).nextStartedService.component!!.className)
    }

    @Test
    fun aRebootPushRestartsBluetoothThenMonitoring() {
        signIn()
        val adapter = BluetoothAdapter.getDefaultAdapter()
        adapter.enable()
        push("action" to "action_reboot_driving_service")
        // The adapter is off right after the push; turning it back on and restarting monitoring
        // happen later, hence the wait for a started service.
        assertFalse(adapter.isEnabled)

        await { shadowOf(app).peekNextStartedService() != null }
        assertTrue(adapter.isEnabled)
        assertTrue(dependencies.drivingStore.autoDetectStatePreference().get())
    }

    @Test
    fun aReportingPushTurnsDiagnosticLoggingOnUntilAnEventThenOff() {
        signIn()
        push("action" to "advanced_reporting", "new_state" to "on", "until" to "lock")
        assertTrue(SettingsManager.getAdvancedReporting(app))
        assertEquals("lock", SettingsManager.getAdvancedReportingUntilEvent(app))

        push("action" to "advanced_reporting", "new_state" to "off")
        assertFalse(SettingsManager.getAdvancedReporting(app))
        // Turning logging off also clears the stored until-event, leaving it empty.
        assertEquals("", SettingsManager.getAdvancedReportingUntilEvent(app))
    }

    @Test
    fun launchAndKillPushesOpenTheAppAndEndItsProcess() {
        signIn()
        push("action" to "launch_dop")
        val started = shadowOf(app).nextStartedActivity
        assertEquals(SplashScreenActivity::class.java.name, started.component!!.className)
        // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from a service,
        // outside any activity's task.
        assertTrue(started.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)

        push("action" to "kill_dop")
        // Robolectric's ShadowProcess records the kill of this process id instead of ending the
        // test run.
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()))
    }

    @Test
    fun aParamsPushAndDeletedPushesRefreshTheUserFromTheServer() {
        val user = signIn()
        server.user(user.userId).name = "Camille Durand"
        push("action" to "update_params")
        await { dependencies.userManager.currentUser.name == "Camille Durand" }

        server.user(user.userId).name = "Camille Leroy"
        // onDeletedMessages triggers the same user refresh as update_params; the second name
        // change shows that a new fetch really happened.
        Robolectric.buildService(FcmMessagingService::class.java).create().get().onDeletedMessages()
        await { dependencies.userManager.currentUser.name == "Camille Leroy" }
    }

    @Test
    fun anAdminPushRemovesTheDeviceAdmin() {
        signIn()
        val admin = ComponentName(app, DeviceAdminRcvr::class.java)
        val dpm = app.getSystemService(Context.DEVICE_POLICY_SERVICE) as DevicePolicyManager
        shadowOf(dpm).setActiveAdmin(admin)
        push("action" to "disable_device_admin")
        // The admin was made active through the shadow, so the push must have removed it.
        assertFalse(dpm.isAdminActive(admin))
    }
}
