/*
 * Tests of how the app reacts to system events: the app package being replaced, the notification
 * listener being unbound, and location providers being switched. Results are read from the job
 * pending under SystemCheckJobService.JOB_ID, from the driving store, from the phone information
 * records on the fake server, and from the local broadcasts SystemReceiver.LOCATION_ENABLED and
 * LOCATION_DISABLED. Before each assertion the main looper is idled so that the broadcasts have
 * been delivered.
 */
package get.dop.receivers

import android.app.job.JobScheduler
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.location.LocationManager
import android.os.Looper
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import get.dop.AppTest
import get.dop.services.NLService
import get.dop.services.SystemCheckJobService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class SystemReceiverTest : AppTest() {

    private val pendingJob get() = (app.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler).getPendingJob(SystemCheckJobService.JOB_ID)

    @Test
    fun anUpdateWithMonitoringOffResendsThePhoneInformationAndEndsPassengerMode() {
        val user = signIn()
        // Auto-detect is turned off and passenger mode on before the update, so the test can see
        // the update send the off state and end passenger mode.
        dependencies.drivingStore.autoDetectStatePreference().set(false)
        dependencies.drivingStore.setPassengerMode(true)

        app.sendBroadcast(Intent(Intent.ACTION_MY_PACKAGE_REPLACED))
        shadowOf(Looper.getMainLooper()).idle()
        // 15 * 60_000 = 900000 ms: after the update the check is scheduled again as a periodic job
        // every 15 minutes.
        assertEquals(15 * 60_000L, pendingJob.intervalMillis)
        assertFalse(dependencies.drivingStore.passengerModePreference().get().enabled)
        // The phone information reaches the server asynchronously; await polls until a record with
        // the user's id has auto_detect as the string "false".
        await { server.phoneInformation().any { it["id"].asInt == user.userId && it["auto_detect"].asString == "false" } }
    }

    @Test
    fun losingNotificationAccessRunsTheCheckAtOnce() {
        signIn()
        // onUnbind is called on a service that was only created, which is how losing notification
        // access reaches it.
        Robolectric.buildService(NLService::class.java).create().get().onUnbind(Intent())
        shadowOf(Looper.getMainLooper()).idle()
        // A 1 ms latency on a non-periodic job means a one-shot check run at once, not the
        // periodic schedule.
        assertEquals(1L, pendingJob.minLatencyMillis)
        assertFalse(pendingJob.isPeriodic)
    }

    @Test
    fun locationSwitchesAreRelayedInsideTheApp() {
        signIn()
        val relayed = mutableListOf<String>()
        LocalBroadcastManager.getInstance(app).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) { relayed += intent.action!! }
        }, IntentFilter().apply { addAction(SystemReceiver.LOCATION_ENABLED); addAction(SystemReceiver.LOCATION_DISABLED) })
        val location = shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager)

        // The disabled relay is checked only once both providers are off, and turning GPS back on
        // alone is enough for the enabled relay.
        location.setProviderEnabled(LocationManager.GPS_PROVIDER, false)
        location.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false)
        // The shadow location manager sends the provider-change broadcasts, and idling delivers
        // them to the receiver and then to the local relay.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(SystemReceiver.LOCATION_DISABLED, relayed.last())
        location.setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(SystemReceiver.LOCATION_ENABLED, relayed.last())
    }
}
