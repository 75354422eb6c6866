package get.dop.core.managers

import get.dop.AppTest
import get.dop.server.BleBadgeStub
import org.junit.Assert.assertEquals
import org.junit.Test

class BadgeManagerTest : AppTest() {

    @Test
    fun aConnectedBadgeSendsItsPhysicalInformationAndItsClippingToTheServer() {
        signIn("+33611220044")
        BleBadgeStub.grantBle()
        val badge = BleBadgeStub("C4:7F:51:00:20:04", firmware = 16).advertise()
        val d = dependencies
        val drivingManager = DrivingManager(d.deviceManager, d.badgeManager, d.locationManager, d.dataManager, d.hardwareManager,
            d.drivingStore, d.settingsStore)
        val connection = drivingManager.observeOnConnectionEstablished().test()
        await { server.doppyInfo().any { it["dongle_id"].asInt == 2004 } }
        val info = server.doppyInfo().last()["info"].asJsonObject
        assertEquals("""{"battery":85,"voltage":3900,"temperature":21.5,"support":1,"firmware":16,"orientation":[12,-3,980]}""", info.toString())
        assertEquals(16, d.badgeManager.ownedBadges.single { it.beacon_id == 2004L }.firmware)
        // The server sends no uuid: the firmware text does not take its place.
        assertEquals("", d.badgeManager.ownedBadges.single { it.beacon_id == 2004L }.uuid)

        // Taken off its support: the change is reported at once.
        val clipped = d.badgeManager.observeOnClippingChanges(connection.values().single()).test()
        await { clipped.valueCount() == 1 }
        // Sent again until heard: the clip notification may still be being set up.
        await { badge.clip(false); clipped.values().take(2) == listOf(true, false) && server.doppyInfo().size >= 2 }
        assertEquals("""{"support":0}""", server.doppyInfo().last()["info"].toString())
        connection.dispose()
    }
}
