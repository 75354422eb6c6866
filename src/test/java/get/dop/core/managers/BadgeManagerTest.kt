/*
 * Tests badge handling over simulated Bluetooth LE: a connected badge sends its physical
 * information and clip state to the server, a badge whose software revision is not a number still
 * connects, a truncated reply parses to null, and a discovery scan survives the finish broadcast
 * of the discovery it cancelled.
 */
package get.dop.core.managers

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.Intent
import android.os.Looper
import get.dop.AppTest
import get.dop.core.entities.badge.DopBadge
import get.dop.core.entities.badge.PhysicalInformation
import get.dop.server.BleBadgeStub
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class BadgeManagerTest : AppTest() {

    @Test
    fun aConnectedBadgeSendsItsPhysicalInformationAndItsClippingToTheServer() {
        signIn("+33611220044")
        BleBadgeStub.grantBle()
        // firmware = 16 is the value expected both in the reported info and in the stored badge.
        val badge = BleBadgeStub("C4:7F:51:00:20:04", firmware = 16).advertise()
        val d = dependencies
        val drivingManager = DrivingManager(d.deviceManager, d.badgeManager, d.locationManager, d.dataManager, d.hardwareManager,
            d.drivingStore, d.settingsStore)
        val connection = drivingManager.observeOnConnectionEstablished().test()
        // Connection happens in the background once the driving manager is observed; the test
        // waits for the first report with dongle_id 2004.
        await { server.doppyInfo().any { it["dongle_id"].asInt == 2004 } }
        val info = server.doppyInfo().last()["info"].asJsonObject
        // The whole JSON is compared as text, so the field order matters.
        assertEquals("""{"battery":85,"voltage":3900,"temperature":21.5,"support":1,"firmware":16,"orientation":[12,-3,980]}""", info.toString())
        assertEquals(16, d.badgeManager.ownedBadges.single { it.beacon_id == 2004L }.firmware)
        // The server sends no uuid: the firmware text does not take its place.
        assertEquals("", d.badgeManager.ownedBadges.single { it.beacon_id == 2004L }.uuid)

        // Taken off its support: the change is reported at once.
        val clipped = d.badgeManager.observeOnClippingChanges(connection.values().single()).test()
        // The first value, true, is the clip state at subscription.
        await { clipped.valueCount() == 1 }
        // Sent again until heard: the clip notification may still be being set up.
        await { badge.clip(false); clipped.values().take(2) == listOf(true, false) && server.doppyInfo().size >= 2 }
        // After the first report, only the changed support field is sent.
        assertEquals("""{"support":0}""", server.doppyInfo().last()["info"].toString())
        connection.dispose()
    }

    @Test
    fun aBadgeWhoseSoftwareRevisionIsNoNumberStillConnectsWithNoOptionalCommand() {
        signIn("+33611220044")
        BleBadgeStub.grantBle()
        val badge = BleBadgeStub("C4:7F:51:00:20:04", softwareRevision = "2.1").advertise()
        val beacon = dependencies.badgeManager.getBadgeForAddress(badge.macAddress)!!
        val connection = dependencies.badgeManager.connectBadge(DopBadge(beacon)).test()
        await { connection.valueCount() == 1 }
        // A revision that is not a number leaves the firmware at 0.
        assertEquals(0, connection.values().single().badge.firmware)
        connection.dispose()
    }

    @Test
    fun aCutPhysicalInformationReplyReadsAsNone() {
        // A reply cut off before its end gives null rather than an exception.
        assertNull(PhysicalInformation.from("[COS:"))
    }

    @Test
    fun aDiscoveryScanOutlivesTheFinishOfTheDiscoveryItCancels() {
        BleBadgeStub.grantBle()
        val adapter = BluetoothAdapter.getDefaultAdapter()
        // Another app's discovery is running: the scan cancels it, and Android reports its end.
        adapter.startDiscovery()
        val found = dependencies.badgeManager.scanAllDevice().test()
        fun broadcast(intent: Intent) { app.sendBroadcast(intent); shadowOf(Looper.getMainLooper()).idle() }
        // This FINISHED belongs to the cancelled discovery and must not end the scan.
        broadcast(Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED))
        broadcast(Intent(BluetoothAdapter.ACTION_DISCOVERY_STARTED))
        broadcast(Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, adapter.getRemoteDevice("C4:7F:51:00:20:03")))
        // Only a FINISHED that comes after the scan's own STARTED completes the stream.
        broadcast(Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED))
        assertEquals(listOf("C4:7F:51:00:20:03"), found.values().map { it.macAddress })
        found.assertComplete()
    }
}
