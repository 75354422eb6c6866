/*
 * Checks that a badge the user does not own, advertising alone nearby for long enough, is
 * associated automatically. The app first asks the server about the badge and then for
 * authorization, and the badge ends up owned both locally and on the server.
 */
package get.dop.core.managers

import get.dop.AppTest
import get.dop.server.BleBadgeStub
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import org.junit.Assert.assertEquals
import org.junit.Test
import java.util.concurrent.TimeUnit

class AutoAssociationTest : AppTest() {

    @Test
    fun anUnknownBadgeAloneAroundLongEnoughIsCheckedFoundAgainAndAssociated() {
        server.addLicence("+33611220055", "Hugo Faure", "hugo.faure@fleetco.example")
        val user = signIn("+33611220055")
        BleBadgeStub.grantBle()
        BleBadgeStub("C4:7F:51:00:20:02").advertise()
        // Scan periods, presence time and pauses run on a clock the test moves on.
        val clock = TestScheduler().apply { advanceTimeTo(System.currentTimeMillis(), TimeUnit.MILLISECONDS) }
        // Every computation-scheduler timer, including those inside DrivingManager, now runs on
        // this clock, which starts at wall-clock time so that timestamps match.
        RxJavaPlugins.setComputationSchedulerHandler { clock }
        val d = dependencies

        val detection = DrivingManager(d.deviceManager, d.badgeManager, d.locationManager, d.dataManager, d.hardwareManager,
            d.drivingStore, d.settingsStore).observeOnAutoAssociationDetected().test()
        // Each pass moves scan time on by one second and idles the main looper, for up to 30 s of
        // real time.
        await(30_000) {
            clock.advanceTimeBy(1, TimeUnit.SECONDS)
            d.badgeManager.ownedBadges.isNotEmpty()
        }
        assertEquals(listOf("B-2002"), d.badgeManager.ownedBadges.map { it.description })
        assertEquals(listOf("B-2002"), server.badgeNamesOf(user.userId))
        val badgeCalls = server.calls().filter { it.apiKey() == server.apiKeyOf(user.userId) }
            .map { it.path().substringAfter("/api/") }.filter { it.startsWith("dongle/") }
        // Exactly these two badge calls, in this order, are made with this user's key.
        assertEquals(listOf("dongle/association_information/", "dongle/association_authorization/"), badgeCalls)
        detection.assertNoErrors()
        detection.dispose()
    }
}
