/*
 * Drives the security screen in Robolectric with the app's real dependencies from AppTest. Each
 * test first seeds stores, the package manager and permissions, then builds SecurityActivity and
 * waits for its lists to fill before asserting. The first test goes down the screen in order: it
 * dismisses the notification, launches an allowed app from the sheet, confirms the emergency
 * dialog and sends the unlock broadcast. That order matters, because each step reads shadow state
 * that the step before left. The second test starts DrivingService against a simulated BLE badge,
 * so a shake count reaches the last extra-information row.
 */
package get.dop.features.security.activities

import android.Manifest
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.ResolveInfo
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import get.dop.AppTest
import get.dop.R
import get.dop.core.entities.settings.LastMissedCalls
import get.dop.core.entities.settings.MissedCall
import get.dop.features.driving.DrivingService
import get.dop.features.security.fragments.DrivingAppsDialogFragment
import get.dop.server.BleBadgeStub
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.util.Date

class SecurityActivityTest : AppTest() {

    /**
     * Reads the text of the view with the given id from each attached child, in child order. It
     * only sees rows laid out at that moment, so callers wait on childCount before using it.
     */
    private fun RecyclerView.texts(id: Int) = (0 until childCount).map { getChildAt(it).findViewById<TextView>(id).text.toString() }

    @Test
    fun theSecurityScreenShowsTheDriveAndItsWaysOut() {
        // Waze is installed, so sign-in allows it while driving.
        shadowOf(app.packageManager).apply {
            // Registers the package with a label and an enabled application, so the package
            // manager reports it as installed.
            installPackage(PackageInfo().apply { packageName = "com.waze"; applicationInfo = ApplicationInfo().apply { packageName = "com.waze"; nonLocalizedLabel = "Waze"; enabled = true } })
            // Adds a launcher activity matching the ACTION_MAIN/CATEGORY_LAUNCHER query used to
            // resolve a package's launch intent, so the sheet has something to start.
            addResolveInfoForIntent(Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.waze"),
                ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "com.waze"; name = "com.waze.Main" } })
        }
        // Sign-in comes after the install, so the app is already present when sign-in picks the
        // apps allowed while driving.
        signIn()
        val store = dependencies.drivingStore
        // Missed calls are user-enabled, so the seeded call below is expected in the notifications
        // list.
        dependencies.settingsStore.missedCallsSetting().apply { set(get().copy(userEnabled = true)) }
        // The GPS gives the speed, shown without smart unlock.
        dependencies.settingsStore.smartUnlockSetting().apply { set(get().copy(userEnabled = false)) }
        // Fine and background location are granted, so the speed row comes from the GPS path.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION)
        // 53.6 is stored and the screen is expected to show "54", a whole number in a two-digit
        // field.
        store.drivingInformationPreference().apply { set(get().copy(speed = 53.6f)) }
        store.lastMissedCalls().set(LastMissedCalls().apply { addMissedCall(MissedCall("+33611111111", "Alex", Date())) })

        // setup() runs create, start, resume and the first layout, so the recycler views exist.
        // Their rows fill later, hence the await.
        val activity = Robolectric.buildActivity(SecurityActivity::class.java, SecurityActivity.newIntent(app)).setup().get()
        val notifications = activity.findViewById<RecyclerView>(R.id.security_notifications_recycler_view)
        val extras = activity.findViewById<RecyclerView>(R.id.security_extra_information_recycler_view)
        // Waits for exactly one notification (the seeded call) and at least one extra row.
        // Asserting earlier would read half-empty lists.
        await { notifications.childCount == 1 && extras.childCount > 0 }

        // Only the HH:MM shape is checked, since the time shown depends on when the test runs.
        assertTrue(activity.findViewById<TextView>(R.id.security_date_text_view).text.matches(Regex("\\d\\d:\\d\\d")))

        // Speed, calls held and SMS hidden.
        assertEquals(listOf("54", "00", "00"), extras.texts(R.id.security_extra_information_value_text_view))
        // single() also fails if more than one notification is listed.
        assertEquals("Alex", notifications.texts(R.id.security_notification_text_view).single())
        // Opening the screen is expected to mark it visible in the driving store.
        assertTrue(store.securityVisibilityPreference().get())

        // The missed call is dismissed for good.
        notifications.getChildAt(0).findViewById<View>(R.id.security_notification_close_view).performClick()
        // The check reads the store rather than the list, so the dismissal must reach persisted
        // state.
        assertNull(store.lastMissedCalls().get().missedCallToDisplay)

        // The allowed apps open in a sheet, from which they start.
        activity.findViewById<View>(R.id.security_apps_button).performClick()
        // Idling lets the fragment transaction for the sheet commit before the fragment manager is
        // searched.
        shadowOf(Looper.getMainLooper()).idle()
        // single with a predicate fails both when the sheet is missing and when it was added
        // twice.
        val sheet = activity.supportFragmentManager.fragments.single { it is DrivingAppsDialogFragment }
        val apps = sheet.requireView().findViewById<RecyclerView>(R.id.driving_apps_recycler_view)
        assertEquals(listOf("Waze"), apps.texts(R.id.security_app_title))
        apps.getChildAt(0).performClick()
        // The started intent's package names the launched app; nextStartedActivity also consumes
        // it.
        assertEquals("com.waze", shadowOf(activity).nextStartedActivity.`package`)

        // The emergency call, once confirmed, opens the dialer on the policy's number in passenger mode.
        activity.findViewById<View>(R.id.security_emergency_button).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Runs the work posted by the confirmation before the next started activity is read.
        shadowOf(Looper.getMainLooper()).idle()
        val dial = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        // ACTION_DIAL only opens the dialer on the number; the user still places the call.
        assertEquals("tel:112", dial.dataString)
        // Passenger mode is switched on together with the emergency call.
        assertTrue(store.passengerModePreference().get().enabled)

        // The unlock broadcast closes the screen.
        app.sendBroadcast(Intent(SecurityActivity.UNLOCK_FILTER))
        // The broadcast is delivered on the main looper, so it is idled before isFinishing is
        // checked.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun forADebuggableUserTheShakeRowShowsTheBadgeShakes() {
        signIn("+33698765432")
        // The stub server marks this user as debuggable, and the profile is refreshed so the app
        // knows the flag before the screen opens.
        server.userByPhone("+33698765432").debug = true
        dependencies.userManager.refreshProfile().blockingGet()
        // BLE is granted before the badge advertises and the service scans.
        BleBadgeStub.grantBle()
        val badge = BleBadgeStub("C4:7F:51:00:20:03").advertise()
        // startCommand(0, 1) passes no flags and start id 1, starting the driving session that
        // connects to the badge.
        val service = Robolectric.buildService(DrivingService::class.java).create().startCommand(0, 1)
        // The finally block destroys the service even when an await or assertion fails, so it does
        // not keep running.
        try {
            // The screen is built only once a badge is connected, so the shake row has a source.
            await { dependencies.drivingSessionManager.connectedBadge != null }
            val activity = Robolectric.buildActivity(SecurityActivity::class.java, SecurityActivity.newIntent(app)).setup().get()
            val extras = activity.findViewById<RecyclerView>(R.id.security_extra_information_recycler_view)
            // Each retry sends the shake again and compares the last value row with it padded to
            // two digits, e.g. 7 shows as "07". Retrying covers shakes sent before the row was
            // bound.
            fun shows(shake: Int) = await { badge.shake(shake); extras.texts(R.id.security_extra_information_value_text_view).lastOrNull() == "%02d".format(shake) }
            // With smart unlock (the default), then with the plain speed detector.
            shows(7)
            // With smart unlock off the detector changes, and 9 must still show, so the shake row
            // works with both detectors.
            dependencies.settingsStore.smartUnlockSetting().apply { set(get().copy(userEnabled = false)) }
            shows(9)
        } finally {
            service.destroy()
        }
    }
}
