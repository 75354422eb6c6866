/*
 * Robolectric tests of the app's device-admin receiver, built on AppTest, which supplies app,
 * signIn and the dependencies. Each test feeds in one device-admin broadcast and then checks what
 * came out: an ADMIN_ENABLED local broadcast, the job pending under SystemCheckJobService.JOB_ID,
 * a toast, or the result extras of an ordered broadcast. Any work the receiver posts runs only
 * when the main looper is idled, so every delivery is followed by an idle before the assertions.
 */
package get.dop.receivers

import android.app.admin.DeviceAdminReceiver
import android.app.job.JobScheduler
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import get.dop.AppTest
import get.dop.R
import get.dop.services.SystemCheckJobService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class DeviceAdminRcvrTest : AppTest() {

    /** Delivers a device-admin broadcast to the app's admin receiver, as Android does. */
    private fun deliver(action: String) {
        // onReceive is called directly on a new instance, so the receiver's own handling runs at
        // once and only what it posts is left for the next line.
        DeviceAdminRcvr().onReceive(app, Intent(action).setComponent(ComponentName(app, DeviceAdminRcvr::class.java)))
        // Drains the main looper so that posted work, such as local broadcasts and toasts, is
        // delivered before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Being a getter, it asks JobScheduler again on each read and is null while nothing is pending
     * under that id.
     */
    private val pendingJob get() = (app.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler).getPendingJob(SystemCheckJobService.JOB_ID)

    @Test
    fun enablingAdminIsAnnouncedAndFromTheSecondTimeRunsTheCheckAtOnce() {
        signIn()
        // Counts ADMIN_ENABLED announcements on the local broadcast manager; the receiver is
        // registered before the first delivery.
        var announced = 0
        LocalBroadcastManager.getInstance(app).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) { announced++ }
        }, IntentFilter(DeviceAdminRcvr.ADMIN_ENABLED))

        deliver(DeviceAdminReceiver.ACTION_DEVICE_ADMIN_ENABLED)
        assertEquals(1, announced)
        // The first enable is only announced and schedules no job.
        assertNull(pendingJob)
        deliver(DeviceAdminReceiver.ACTION_DEVICE_ADMIN_ENABLED)
        assertEquals(2, announced)
        // From the second enable the check is scheduled with a 1 ms minimum latency, which means
        // it runs at once.
        assertEquals(1L, pendingJob.minLatencyMillis)
    }

    @Test
    fun losingAdminRunsTheCheckAtOnceForASignedInPhoneAndOnlyConfirmsOtherwise() {
        // With no user signed in, a disable only shows the confirmation toast and schedules
        // nothing.
        deliver(DeviceAdminReceiver.ACTION_DEVICE_ADMIN_DISABLED)
        assertEquals(app.getString(R.string.app_deactivate_confirm), ShadowToast.getTextOfLatestToast())
        assertNull(pendingJob)

        signIn()
        deliver(DeviceAdminReceiver.ACTION_DEVICE_ADMIN_DISABLED)
        assertEquals(1L, pendingJob.minLatencyMillis)
    }

    @Test
    fun aDisableRequestAnswersWithItsWarning() {
        var warning: CharSequence? = null
        // The broadcast is ordered so that the admin receiver can write result extras for the
        // final receiver; DeviceAdminReceiver puts the text returned by onDisableRequested under
        // EXTRA_DISABLE_WARNING.
        app.sendOrderedBroadcast(Intent(DeviceAdminReceiver.ACTION_DEVICE_ADMIN_DISABLE_REQUESTED)
            .setComponent(ComponentName(app, DeviceAdminRcvr::class.java)), null, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // getResultExtras(true) never returns null, so when no warning was set this leaves
                // warning null and the assertion fails instead of the test throwing.
                warning = getResultExtras(true).getCharSequence(DeviceAdminReceiver.EXTRA_DISABLE_WARNING)
            }
        }, null, 0, null, null)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(app.getString(R.string.device_admin_disable_alert), warning)
    }
}
