/*
 * Tests the diagnostic logging mode of DopApplication: a countdown notification with a Stop
 * button, an end when the time runs out, and an end when a given badge event is tracked. Logging
 * counts as on only while a LogglyTree is planted and the advanced reporting setting is on. Time
 * moves on the Robolectric main looper, so the countdowns need no real waiting.
 */
package get.dop

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.os.Looper
import com.github.tony19.timber.loggly.LogglyTree
import get.dop.core.entities.tracking.TrackingType
import get.dop.utils.SettingsManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import timber.log.Timber
import java.time.Duration

class DopApplicationTest : AppTest() {

    private val notifications get() = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
    private val logging get() = Timber.forest().any { it is LogglyTree } && SettingsManager.getAdvancedReporting(app)
    /** Trees left planted by other tests' diagnostics stay in Timber's static forest. */
    @Before
    fun uprootTrees() = Timber.uprootAll()

    private fun text() = notifications.getNotification(DopApplication.NOTIFICATION_LOGGING).extras.getCharSequence(Notification.EXTRA_TEXT).toString()

    @Test
    fun diagnosticsCountDownInTheirNotificationUntilItsStopButtonEndsThem() {
        val user = signIn()
        // 300 seconds; the text counts whole minutes, so 300 / 60 = 5.
        DopApplication.enable_logging(true, 300, null)
        assertTrue(logging)
        assertEquals("Diagnostics are on for 5 minutes.", text())
        val channel = notifications.getNotification(DopApplication.NOTIFICATION_LOGGING).channelId
        // On Android O and later a notification needs its channel to exist in the manager.
        assertNotNull((app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).getNotificationChannel(channel))

        // One minute later the text has been refreshed to 4.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1))
        assertEquals("Diagnostics are on for 4 minutes.", text())

        val stop = notifications.getNotification(DopApplication.NOTIFICATION_LOGGING).actions.single()
        assertEquals("Stop", stop.title)
        // Sending the action's PendingIntent delivers the broadcast, and idle() then runs it.
        stop.actionIntent.send()
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(notifications.getNotification(DopApplication.NOTIFICATION_LOGGING))
        assertFalse(Timber.forest().any { it is LogglyTree })
        assertFalse(SettingsManager.getAdvancedReporting(app))
        // The change reaches the server in the background, so the test waits until the phone
        // information carries advanced_reporting false.
        await { server.phoneInformation().any { it["id"].asInt == user.userId && it["advanced_reporting"].asString == "false" } }
    }

    @Test
    fun timedDiagnosticsStopByThemselvesWhenTheTimeIsUp() {
        signIn()
        DopApplication.enable_logging(false, 600, null)
        // 600 seconds is 10 minutes: logging is still on after 9 minutes and off once the 10th has
        // passed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(9))
        assertTrue(logging)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1))
        assertFalse(logging)
    }

    @Test
    fun diagnosticsUntilAnEventStopWhenThatEventIsTracked() {
        signIn()
        // With "out" as the ending event, CONNECTED leaves logging on and DISCONNECTED ends it,
        // which also clears the stored event name.
        DopApplication.enable_logging(false, 1800, "out")
        val tracking = dependencies.trackingManager
        tracking.trackBadgeEvent(TrackingType.BadgeEvent.CONNECTED, 2001)
        assertTrue(logging)
        tracking.trackBadgeEvent(TrackingType.BadgeEvent.DISCONNECTED, 2001)
        assertFalse(logging)
        assertEquals("", SettingsManager.getAdvancedReportingUntilEvent(app))
    }
}
