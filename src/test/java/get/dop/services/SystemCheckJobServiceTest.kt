/*
 * Tests of SystemCheckJobService, the app's periodic check. runJob builds the service and calls
 * onStartJob(null) directly. reminder reads the title of the notification posted under
 * NOTIFICATION_ONBOARDING, or null when none is shown. The tests cover scheduling after a boot and
 * what a run does: starting DrivingService and reporting to the fake server when a user is signed
 * in, doing neither without one, posting onboarding reminders at noon, and removing the device
 * admin once deactivation was asked for.
 */
package get.dop.services

import android.app.NotificationManager
import android.app.admin.DevicePolicyManager
import android.app.job.JobScheduler
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Looper
import get.dop.AppTest
import get.dop.R
import get.dop.core.managers.HardwareManager
import get.dop.features.driving.DrivingService
import get.dop.receivers.DeviceAdminRcvr
import get.dop.utils.SettingsManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.util.Calendar
import java.util.TimeZone

class SystemCheckJobServiceTest : AppTest() {

    /** Runs the job as the JobScheduler does when its time comes. */
    private fun runJob() = Robolectric.buildService(SystemCheckJobService::class.java).create().get().onStartJob(null)

    /**
     * "android.title" is the key of Notification.EXTRA_TITLE; the null-safe chain yields null when
     * no notification is posted under that id.
     */
    private fun reminder() = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        .getNotification(SystemCheckJobService.NOTIFICATION_ONBOARDING)?.extras?.getCharSequence("android.title")?.toString()

    @Test
    fun afterABootThePeriodicCheckIsScheduledAndItsRunSyncsWithTheServer() {
        val user = signIn()
        // Robolectric delivers the boot broadcast to the receivers in the manifest, and idle runs
        // them.
        app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED))
        shadowOf(Looper.getMainLooper()).idle()
        val job = (app.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler).getPendingJob(SystemCheckJobService.JOB_ID)
        assertEquals(SystemCheckJobService::class.java.name, job.service.className)
        assertEquals(15 * 60_000L, job.intervalMillis)
        assertEquals(5 * 60_000L, job.flexMillis)
        // The job is periodic every 15 minutes with a 5-minute flex window and is persisted, so it
        // survives a reboot.
        assertTrue(job.isPersisted)

        SettingsManager.setLatestServerUpdate(app, 0)
        // A last server update of 0 and a last log sent 31 minutes ago make both timestamps old
        // before the run.
        SettingsManager.setLatestSentLogTimestamp2(app, System.currentTimeMillis() - 31 * 60_000)
        // The name is changed only on the server, so the last await can see the user refreshed
        // from the server.
        server.user(user.userId).name = "Camille Durand"
        // onStartJob returns false, so the job counts as finished straight away and jobFinished is
        // not expected.
        assertFalse(runJob())
        assertEquals(DrivingService::class.java.name, shadowOf(app).nextStartedService.component!!.className)
        await { server.healthReports().any { it["phone_id"].asInt == user.userId } }
        await { server.events().any { it["phone_id"].asInt == user.userId && it["event"].asString == "phone-battery" } }
        await { dependencies.userManager.currentUser.name == "Camille Durand" }
    }

    @Test
    fun withoutASignedInUserTheRunNeitherStartsMonitoringNorReports() {
        // The call count is taken first so that only calls made by this run are checked.
        val before = server.calls().size
        runJob()
        assertNull(shadowOf(app).peekNextStartedService())
        // Gives any asynchronous request time to reach the server before checking that no health
        // report was sent.
        Thread.sleep(500)
        assertTrue(server.calls().drop(before).none { it.path().endsWith("phone/health/") })
    }

    @Test
    fun atNoonTheBadgeReminderComesFirstThenTheAllowedAppsOneEachOnce() {
        signIn()
        // The private calendar field of HardwareManager is read by reflection so the test can
        // change its time zone.
        val calendar = HardwareManager::class.java.getDeclaredField("calendar")
            .apply { isAccessible = true }.get(dependencies.hardwareManager) as Calendar
        val utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY)
        // The offset makes the local hour 12: at 09 UTC it is 12 - 9 = 3, giving "GMT+03:00"; at
        // 20 UTC it is -8, giving "GMT-08:00"; %+03d always prints a sign and two digits.
        calendar.timeZone = TimeZone.getTimeZone(String.format("GMT%+03d:00", 12 - utcHour))
        val now = System.currentTimeMillis()
        // Activation is set 49 hours in the past.
        dependencies.sessionStore.activatedAtPreference().set(now - 49 * 3_600_000L)
        // The last badge update is set 25 hours in the past.
        dependencies.badgeStore.badgesLastUpdateDatePreference().set(now - 25 * 3_600_000L)
        val apps = dependencies.settingsStore.allowedAppsPreference()
        // The list of apps allowed while driving is emptied.
        apps.set(apps.get().copy(inDriving = emptyList()))

        runJob()
        assertEquals(app.getString(R.string.onboarding_association_notification), reminder())
        // The second run replaces the badge reminder with the allowed-apps reminder under the same
        // id.
        runJob()
        assertEquals(app.getString(R.string.onboarding_allowed_apps_notification), reminder())
        (app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).cancelAll()
        // After all notifications are cleared, a third run posts nothing, because each reminder is
        // shown once.
        runJob()
        assertNull(reminder())
    }

    @Test
    fun aRunAfterTheDeactivationWasAskedForRemovesTheDeviceAdmin() {
        signIn()
        val admin = ComponentName(app, DeviceAdminRcvr::class.java)
        val dpm = app.getSystemService(DevicePolicyManager::class.java)
        shadowOf(dpm).setActiveAdmin(admin)
        runJob()
        // Without the flag, a run leaves the admin active.
        assertTrue(dpm.isAdminActive(admin))

        // The flag is stored in the APP_SETTINGS preferences under ASKED_FOR_DEACTIVATE; commit()
        // writes it synchronously, before the next run reads it.
        app.getSharedPreferences("APP_SETTINGS", 0).edit().putBoolean("ASKED_FOR_DEACTIVATE", true).commit()
        runJob()
        assertFalse(dpm.isAdminActive(admin))
    }
}
