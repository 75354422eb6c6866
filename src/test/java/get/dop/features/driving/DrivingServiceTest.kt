package get.dop.features.driving

import android.app.Notification
import android.app.NotificationManager
import android.content.DialogInterface
import android.location.Location
import android.location.LocationManager
import android.view.View
import androidx.appcompat.app.AlertDialog
import get.dop.AppTest
import get.dop.R
import get.dop.core.entities.driving.DrivingEvent
import get.dop.core.entities.settings.LastMissedCalls
import get.dop.core.entities.settings.MissedCall
import get.dop.features.security.activities.SecurityActivity
import get.dop.server.BleBadgeStub
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.util.Date
import java.util.concurrent.TimeUnit

class DrivingServiceTest : AppTest() {

    private var fix = 0

    /** The car runs at [kmh] (the GPS reports it, the badge feels the car move) until [done] holds. */
    private fun drive(badge: BleBadgeStub, kmh: Float, done: () -> Boolean) = await(20_000) {
        badge.shake(5)
        shadowOf(app.getSystemService(LocationManager::class.java)).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            speed = kmh / 3.6f; latitude = 48 + ++fix * 0.001; longitude = 2.0
            time = System.currentTimeMillis(); elapsedRealtimeNanos = System.nanoTime()
        })
        Thread.sleep(200)
        done()
    }

    @Test
    fun aDriveLocksThePhoneOnTheSecurityScreenUnlessInPassengerModeAndTheSessionEndsWithTheBadge() {
        signIn("+33698765432")
        BleBadgeStub.grantBle()
        // The plain speed detector (smart unlock switched off by the user).
        dependencies.settingsStore.smartUnlockSetting().apply { set(get().copy(userEnabled = false)) }
        val store = dependencies.drivingStore
        store.lastMissedCalls().set(LastMissedCalls().apply { addMissedCall(MissedCall("+33611111111", "Alex", Date())) })
        val badge = BleBadgeStub("C4:7F:51:00:20:03").advertise()
        val service = Robolectric.buildService(DrivingService::class.java).create().startCommand(0, 1)
        try {
            // The badge in the car connects: a session starts.
            await { store.getActiveDrivingSession() != null }
            assertEquals(2003L, store.getActiveDrivingSession()!!.badgeId)
            assertEquals("C4:7F:51:00:20:03", dependencies.drivingSessionManager.connectedBadge!!.serial)
            // The calls missed in an earlier drive are not shown in this one.
            assertNull(store.lastMissedCalls().get().missedCallToDisplay)

            // Above the speed limit, the phone is locked; in the background the security screen is offered by a notification.
            val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
            drive(badge, 54f) { notifications.getNotification(9999) != null }
            assertTrue(dependencies.drivingSessionManager.isDriving())
            assertTrue(store.drivingInformationPreference().get().securityEnabled)
            assertEquals("Phone locked while driving", shadowOf(notifications.getNotification(9999)).contentTitle)
            val intent = shadowOf(notifications.getNotification(9999).contentIntent).savedIntent
            val security = Robolectric.buildActivity(SecurityActivity::class.java, intent).setup().get()

            // Passenger mode, from the security screen, suspends the protection while the car still runs: the screen closes.
            security.findViewById<View>(R.id.security_passenger_button).performClick()
            (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            drive(badge, 54f) { security.isFinishing }
            assertFalse(dependencies.drivingSessionManager.isDriving())

            // Passenger mode off (Home's switch): the drive locks the phone again, until the car stops.
            dependencies.drivingSessionManager.setPassengerMode(false)
            drive(badge, 54f) { dependencies.drivingSessionManager.isDriving() }
            drive(badge, 0f) { !dependencies.drivingSessionManager.isDriving() }
            assertEquals(listOf(DrivingEvent.ACTION_ON, DrivingEvent.ACTION_PASSENGER_ON, DrivingEvent.ACTION_OFF,
                DrivingEvent.ACTION_PASSENGER_OFF, DrivingEvent.ACTION_ON, DrivingEvent.ACTION_OFF),
                store.getActiveDrivingSession()!!.events.filter { it.type == DrivingEvent.TYPE_SECURITY }.map { it.action })

            // The driver leaves the car: the session ends, and after this first drive the rating is due.
            badge.leave()
            await { store.getActiveDrivingSession() == null && dependencies.drivingSessionManager.connectedBadge == null }
            assertTrue(store.getLastDrivingSession()!!.endedAt!! > 0)
            await { shadowOf(app).nextStartedActivity?.getBooleanExtra("rating", false) == true }
            await { server.events().map { it["event"].asString }.containsAll(listOf("in", "lock", "passenger", "unlock", "passenger_off", "out")) }
        } finally {
            service.destroy()
        }
    }

    @Test
    fun passengerModeEndsByItselfHalfAnHourLater() {
        val clock = TestScheduler()
        RxJavaPlugins.setComputationSchedulerHandler { clock }
        signIn()
        val controller = Robolectric.buildService(DrivingService::class.java).create().startCommand(0, 1)
        val sessions = dependencies.drivingSessionManager
        fun title() = shadowOf(controller.get()).lastForegroundNotification.extras.getString(Notification.EXTRA_TITLE)
        try {
            sessions.setPassengerMode(true)
            await { title() == app.getString(R.string.monitoring_notification_service_passenger_message) }
            Thread.sleep(300)
            clock.advanceTimeBy(29, TimeUnit.MINUTES)
            assertTrue(sessions.isPassengerModeEnabled)
            await { clock.advanceTimeBy(1, TimeUnit.MINUTES); !sessions.isPassengerModeEnabled }
            await { title() == app.getString(R.string.monitoring_notification_service_no_badge_attached_message) }
            await { server.events().map { it["event"].asString }.containsAll(listOf("passenger", "passenger_off#auto")) }
        } finally {
            controller.destroy()
        }
    }

    @Test
    fun openingAnAppWithoutALauncherActivityStartsNothingAndTheServiceRuns() {
        signIn()
        val controller = Robolectric.buildService(DrivingService::class.java).create().startCommand(0, 1)
        try {
            controller.get().openApplication("com.example.uninstalled")
            assertNull(shadowOf(app).nextStartedActivity)
        } finally {
            controller.destroy()
        }
    }
}
