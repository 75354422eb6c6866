/*
 * Walks the permissions wizard under Robolectric. For each missing grant the wizard shows a step
 * whose header reads "Step n of total". The test taps submit, then either answers the system
 * permission request or fakes what the settings screen would change, and checks that the wizard
 * moves on or ends. The top-level helpers fake Android's side: runtime grants through the shadow
 * application, usage access through AppOpsManager, notification access by binding NLService, and
 * device admin through DevicePolicyManager. grantEveryPermission combines them for use by other
 * tests.
 */
package get.dop.features.permissions

import android.Manifest
import android.app.Activity
import android.app.AppOpsManager
import android.app.admin.DevicePolicyManager
import android.content.ComponentName
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.os.Process
import android.service.notification.NotificationListenerService
import android.widget.Button
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import get.dop.AppTest
import get.dop.DopApplication
import get.dop.R
import get.dop.features.commons.views.HeaderView
import get.dop.features.permissions.fragments.PermissionAdminFragment
import get.dop.features.permissions.fragments.PermissionInAppFragment
import get.dop.features.permissions.fragments.PermissionLocationFragment
import get.dop.features.permissions.fragments.PermissionNotificationsFragment
import get.dop.features.permissions.fragments.PermissionStatsFragment
import get.dop.receivers.DeviceAdminRcvr
import get.dop.services.NLService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * RUNTIME is what the first step asks for. FOREGROUND is the first location request. Background
 * location is asked for separately, after it.
 */
private val RUNTIME = arrayOf(Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE,
    Manifest.permission.ANSWER_PHONE_CALLS, Manifest.permission.ACTIVITY_RECOGNITION)
private val FOREGROUND = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)

/**
 * Sets the usage-stats app-op for this app's own uid and package, which is what the usage step
 * checks.
 */
private fun setUsageAccess(mode: Int) = DopApplication.getInstance().let { app ->
    shadowOf(app.getSystemService(AppOpsManager::class.java))
        .setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.packageName, mode)
}

/** Android's answer to a notification-access grant: it binds the app's listener. */
private fun bindNotificationListener() =
    Robolectric.buildService(NLService::class.java).create().get().onBind(Intent(NotificationListenerService.SERVICE_INTERFACE))

private fun activateAdmin() = DopApplication.getInstance().let { app ->
    shadowOf(app.getSystemService(DevicePolicyManager::class.java)).setActiveAdmin(ComponentName(app, DeviceAdminRcvr::class.java))
}

/** What Android holds once the user granted every permission and access the wizard asks for. */
fun grantEveryPermission() {
    // The same grants the wizard's steps ask for, so a wizard started afterwards has nothing left
    // to show.
    shadowOf(DopApplication.getInstance()).grantPermissions(*RUNTIME, *FOREGROUND, Manifest.permission.ACCESS_BACKGROUND_LOCATION)
    bindNotificationListener()
    setUsageAccess(AppOpsManager.MODE_ALLOWED)
    activateAdmin()
}

class PermissionsProcessActivityTest : AppTest() {

    @Before
    fun freshPhone() = setUsageAccess(AppOpsManager.MODE_DEFAULT) // Robolectric allows it by default

    /**
     * The fragment currently in the wizard's container, or null before the first step is added.
     */
    private fun Activity.step() = (this as PermissionsProcessActivity).supportFragmentManager
        .findFragmentById(R.id.permission_process_fragment_layout)

    /**
     * Reads as "title / description", e.g. "Permissions / Step 1 of 5".
     */
    private fun Activity.header() = findViewById<HeaderView>(R.id.permission_header)
        .let { "${it.titleTextView.text} / ${it.descriptionTextView.text}" }

    /**
     * Waits for the right step type and for it to be resumed; a step that is only added doesn't
     * count yet.
     */
    private fun Activity.awaitStep(type: Class<*>) = await { step().let { type.isInstance(it) && it!!.isResumed } }

    private fun Activity.allow() = findViewById<Button>(R.id.permission_step_submit_button).performClick()

    /** The step on screen goes behind another screen on the back stack and comes back: the same fragment, a new layout. */
    private fun Activity.bringBackFromTheBackStack() = (this as PermissionsProcessActivity).supportFragmentManager.run {
        // Replaces the step with a blank fragment on the back stack, then pops it.
        // executePendingTransactions makes the replace happen before the pop. assertSame checks
        // that the same fragment instance came back with a newly built view.
        val step = step()
        beginTransaction().replace(R.id.permission_process_fragment_layout, Fragment()).addToBackStack(null).commit()
        executePendingTransactions()
        popBackStackImmediate()
        assertSame(step, step())
    }

    /**
     * Taps the positive button of the latest explanation dialog, then idles the main looper so the
     * request it posts actually gets made.
     */
    private fun confirm() {
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Android ends the pending permission dialog: the user grants those of [grant] it asked for, refuses the rest. */
    private fun Activity.answer(vararg grant: String) {
        // Skips any other activities started for a result until the permission request intent is
        // found. first throws if none is found.
        val asked = generateSequence { shadowOf(this).nextStartedActivityForResult?.intent }
            .first { it.action == "android.content.pm.action.REQUEST_PERMISSIONS" }
        val names = asked.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES")!!
        // Grants only the names that were both asked for and listed in grant. For example, after a
        // RUNTIME request, answer(READ_PHONE_STATE) grants one permission and leaves the other
        // three refused.
        shadowOf(application).grantPermissions(*names.filter { it in grant }.toTypedArray())
        // The results come from checkSelfPermission, so what was granted above reads as granted
        // and everything else reads as denied.
        shadowOf(this).receiveResult(asked, Activity.RESULT_OK, Intent()
            .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
            .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", names.map { checkSelfPermission(it) }.toIntArray()))
    }

    @Test
    fun eachMissingPermissionShowsItsStepAndTheWizardEndsOkOnceAllAreGranted() {
        // The controller is kept to drive the pauses and restarts of leaving for the settings
        // screens.
        val controller = Robolectric.buildActivity(PermissionsProcessActivity::class.java).setup()
        val wizard = controller.get()

        wizard.awaitStep(PermissionInAppFragment::class.java)
        assertEquals("Permissions / Step 1 of 5", wizard.header())
        wizard.allow()
        wizard.answer(*RUNTIME)

        // location: foreground first, then "all the time", each after its explanation
        wizard.awaitStep(PermissionLocationFragment::class.java)
        assertEquals("Permissions / Step 2 of 5", wizard.header())
        wizard.allow(); confirm()
        wizard.answer(*FOREGROUND)
        // After the foreground grant the wizard stays on the location step, because background
        // location is still missing.
        assertEquals(PermissionLocationFragment::class.java, wizard.step()!!.javaClass)
        wizard.allow(); confirm()
        wizard.answer(Manifest.permission.ACCESS_BACKGROUND_LOCATION)

        // notification access: the settings screen, then the app comes back by itself
        wizard.awaitStep(PermissionNotificationsFragment::class.java)
        assertEquals("Notifications / Step 3 of 5", wizard.header())
        wizard.allow()
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS", shadowOf(wizard).nextStartedActivity.action)
        // Leaving for the settings screen stops the wizard. Binding the listener stands for the
        // user's grant, and the app is expected to relaunch the wizard by itself.
        controller.pause().stop()
        bindNotificationListener()
        await { shadowOf(wizard).nextStartedActivity?.component?.className == PermissionsProcessActivity::class.java.name }
        controller.restart().resume()

        wizard.awaitStep(PermissionStatsFragment::class.java)
        assertEquals("Usage access / Step 4 of 5", wizard.header())
        wizard.allow()
        assertEquals("android.settings.USAGE_ACCESS_SETTINGS", shadowOf(wizard).nextStartedActivity.action)
        // Here no relaunch is awaited: the wizard is expected to find the grant when it comes back
        // and resumes.
        controller.pause().stop()
        setUsageAccess(AppOpsManager.MODE_ALLOWED)
        controller.restart().resume()

        wizard.awaitStep(PermissionAdminFragment::class.java)
        assertEquals("Device administration / Step 5 of 5", wizard.header())
        wizard.allow()
        // Device admin is asked for with a result. The intent must name the app's own admin
        // receiver.
        val admin = shadowOf(wizard).nextStartedActivityForResult.intent
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, admin.action)
        assertEquals(ComponentName(wizard, DeviceAdminRcvr::class.java),
            admin.getParcelableExtra<ComponentName>(DevicePolicyManager.EXTRA_DEVICE_ADMIN))
        controller.pause().stop()
        activateAdmin()
        // The admin is activated before the result arrives, so the wizard sees it as granted.
        shadowOf(wizard).receiveResult(admin, Activity.RESULT_OK, null)
        controller.restart().resume()

        // The wizard finishes on its own once the last step is granted, and reports OK.
        await { wizard.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(wizard).resultCode)
    }

    @Test
    fun aRefusedPermissionKeepsItsStepAndClosingEndsTheWizardNotOk() {
        val wizard = Robolectric.buildActivity(PermissionsProcessActivity::class.java).setup().get()
        wizard.awaitStep(PermissionInAppFragment::class.java)
        wizard.allow()
        wizard.answer(Manifest.permission.READ_PHONE_STATE) // the others refused
        // Lets the wizard's handling of the partial answer run before the checks below.
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(PermissionInAppFragment::class.java, wizard.step()!!.javaClass)
        assertEquals("Permissions / Step 1 of 5", wizard.header())
        assertFalse(wizard.isFinishing)

        // Leaving with a grant still missing ends the wizard as canceled.
        wizard.onBackPressed()
        assertEquals(Activity.RESULT_CANCELED, shadowOf(wizard).resultCode)
    }

    @Test
    fun aStepBroughtBackFromTheBackStackWorksOnItsNewLayout() {
        val wizard = Robolectric.buildActivity(PermissionsProcessActivity::class.java).setup().get()
        wizard.awaitStep(PermissionInAppFragment::class.java)
        wizard.bringBackFromTheBackStack()

        assertEquals("Permissions / Step 1 of 5", wizard.header())
        wizard.allow()
        wizard.answer(*RUNTIME)
        wizard.awaitStep(PermissionLocationFragment::class.java)
    }

    @Test
    fun grantedStepsAreSkippedAndWithEverythingGrantedTheWizardEndsOkAtOnce() {
        // Runtime and location are granted in advance, so the steps are numbered only over what is
        // missing: 5 steps minus these 2 leaves "Step 1 of 3", starting at notifications.
        shadowOf(app).grantPermissions(*RUNTIME, *FOREGROUND, Manifest.permission.ACCESS_BACKGROUND_LOCATION)
        val wizard = Robolectric.buildActivity(PermissionsProcessActivity::class.java).setup().get()
        wizard.awaitStep(PermissionNotificationsFragment::class.java)
        assertEquals("Notifications / Step 1 of 3", wizard.header())

        grantEveryPermission()
        // A new wizard with every grant already in place shows no step and ends OK straight away.
        val done = Robolectric.buildActivity(PermissionsProcessActivity::class.java).setup().get()
        await { done.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(done).resultCode)
    }
}
