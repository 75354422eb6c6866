/*
 * A single test drives the reminder buttons end to end. A reminder is built with
 * NotificationsUtils.warningNotificationBuilder, posted under an id, and the PendingIntent of its
 * only action is fired. The notification manager shadow then shows whether the reminder was
 * removed. The button id passed to the builder chooses what the tap does.
 */
package get.dop.receivers

import android.app.NotificationManager
import android.content.Context
import android.os.Looper
import android.provider.Settings
import get.dop.AppTest
import get.dop.R
import get.dop.services.SystemCheckJobService
import get.dop.utils.NotificationsUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class NotificationButtonReceiverTest : AppTest() {

    /** Posts a reminder with one button built as the app builds them, taps the button and returns the reminder left. */
    private fun tapReminderButton(reminderId: Int, buttonId: Int): android.app.Notification? {
        val manager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val reminder = NotificationsUtils.warningNotificationBuilder(app, "Check your settings", null,
            listOf(Triple(R.drawable.ic_close_black_24dp, "Button", buttonId))).build()
        manager.notify(reminderId, reminder)
        // single() fails unless the builder made exactly one action; send() goes through the
        // PendingIntent, so the receiver runs only after the idle on the next line.
        reminder.actions.single().actionIntent.send()
        shadowOf(Looper.getMainLooper()).idle()
        // Returns null once the reminder has been cancelled.
        return shadowOf(manager).getNotification(reminderId)
    }

    @Test
    fun aReminderCloseButtonRemovesItsReminderAndTheAccessButtonOpensTheSettings() {
        assertNull(tapReminderButton(SystemCheckJobService.NOTIFICATION_LOCATION_GENERAL, SystemCheckJobService.NOTIFICATION_LOCATION_GENERAL_CLOSE))

        assertNull(tapReminderButton(SystemCheckJobService.NOTIFICATION_NOTIFICATION_ACCESS, SystemCheckJobService.NOTIFICATION_NOTIFICATION_ACCESS_SETTING))
        // Besides removing its reminder, the access button starts the notification-listener
        // settings screen, which the next started activity shows.
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, shadowOf(app).nextStartedActivity.action)
    }
}
