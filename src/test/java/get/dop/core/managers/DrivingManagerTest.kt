package get.dop.core.managers

import android.location.Location
import android.location.LocationManager.GPS_PROVIDER
import get.dop.AppTest
import get.dop.core.entities.DebugShake
import get.dop.core.entities.DebugSpeed
import get.dop.core.entities.badge.BadgeConnected
import get.dop.core.entities.badge.DopBadge
import get.dop.core.entities.driving.DrivingEvent
import get.dop.utils.DopBeacon
import get.dop.server.BleBadgeStub
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.TimeUnit

/** Driving detection rules, on a badge connected through the BLE stand-in; the policy's limit is 20 km/h, its shake threshold 3. */
class DrivingManagerTest : AppTest() {

    private val manager by lazy {
        with(dependencies) { DrivingManager(deviceManager, badgeManager, locationManager, dataManager, hardwareManager, drivingStore, settingsStore) }
    }
    private var fix = 0

    private fun connect(badge: BleBadgeStub): BadgeConnected {
        BleBadgeStub.grantBle()
        badge.advertise()
        val connection = dependencies.badgeManager.connectBadge(DopBadge(dependencies.badgeManager.getBadgeForAddress(badge.macAddress)!!)).test()
        await { connection.valueCount() == 1 }
        return connection.values()[0]
    }

    /** The GPS reports [kmh] and the badge [shake] until [until] holds, or for half a second. */
    private fun drive(badge: BleBadgeStub, kmh: Float, shake: Int, until: (() -> Boolean)? = null) {
        val end = System.currentTimeMillis() + 500
        await {
            badge.shake(shake)
            shadowOf(app.getSystemService(android.location.LocationManager::class.java)).simulateLocation(Location(GPS_PROVIDER).apply {
                speed = kmh / 3.6f; latitude = 48 + ++fix * 0.001; longitude = 2.0
                time = System.currentTimeMillis(); elapsedRealtimeNanos = System.nanoTime()
            })
            Thread.sleep(100)
            until?.invoke() ?: (System.currentTimeMillis() > end)
        }
    }

    private fun <T> io.reactivex.observers.TestObserver<T>.last() = values().lastOrNull()

    @Test
    fun speedLocksAboveTheLimitOnlyWhenTheCarMovesAndUnlocksOnceStopped() {
        signIn("+33698765432")
        dependencies.settingsStore.smartUnlockSetting().apply { set(get().copy(userEnabled = false)) }
        val badge = BleBadgeStub("C4:7F:51:00:20:03")
        val driving = manager.observeOnDrivingChanges(connect(badge)).test()

        // Fast, but the badge does not move (another car): no lock.
        drive(badge, 54f, 0)
        assertEquals(false, driving.last())
        drive(badge, 54f, 5) { driving.last() == true }
        // Slow traffic, between the exit and the entry speeds, keeps the lock.
        drive(badge, 10f, 5)
        assertEquals(true, driving.last())
        drive(badge, 5f, 5) { driving.last() == false }
        driving.dispose()
    }

    @Test
    fun aPolicyForClippedBadgesDetectsNothingWhileTheBadgeIsOffItsSupport() {
        signIn("+33611220044")
        dependencies.settingsStore.smartUnlockSetting().apply { set(get().copy(userEnabled = false)) }
        dependencies.settingsStore.badgePolicyPreference().apply { set(get().copy(connectionClippedOnly = true)) }
        // The badge reports itself off its support.
        val badge = BleBadgeStub("C4:7F:51:00:20:04", physicalInformation = "[COS:85,3900@0@3600@12,-3,980@2150]")
        val driving = manager.observeOnDrivingChanges(connect(badge)).test()

        drive(badge, 54f, 5)
        assertEquals(listOf(false), driving.values().distinct())
        drive(badge, 54f, 5) { badge.clip(true); driving.last() == true }
        driving.dispose()
    }

    @Test
    fun smartUnlockLocksOnOneSecondAboveTheLimitAndUnlocksOnceFiveSecondsAreNotAllFast() {
        signIn("+33698765432")
        // The debug screen's fake speed and shake stand for the GPS and the badge's readings.
        dependencies.debugStore.debugSpeedPreference().set(DebugSpeed(enabled = true, limit = 0f to 60f))
        dependencies.debugStore.debugShakePreference().set(DebugShake(enabled = true, limit = 0 to 5))
        val badge = BleBadgeStub("C4:7F:51:00:20:03")
        val driving = manager.observeOnDrivingChanges(connect(badge)).test()

        await { badge.shake(0); driving.last() == true }
        dependencies.debugStore.debugSpeedPreference().set(DebugSpeed(enabled = true, limit = 0f to 0f))
        // The first five-second buffer may still hold fast readings: the unlock can take two.
        await(20_000) { driving.last() == false }
        driving.dispose()
    }

    @Test
    fun smartUnlockHoldsTheLockWhileTheCarRunsAndFollowsItsStopAndItsNextStart() {
        signIn("+33698765432")
        val badge = BleBadgeStub("C4:7F:51:00:20:03")
        val connected = connect(badge)
        // The app's timers run on a test clock, advanced after each reading.
        val clock = TestScheduler()
        RxJavaPlugins.setComputationSchedulerHandler { clock }
        val smartUnlock = dependencies.settingsStore.smartUnlockSetting()
        val driving = manager.observeOnDrivingChanges(connected).test()

        drive(badge, 62f, 5) { clock.advanceTimeBy(1, TimeUnit.SECONDS); driving.last() == true }
        // A minute and a half more at speed: still locked, the smart unlock active.
        repeat(18) { drive(badge, 62f, 5) { clock.advanceTimeBy(5, TimeUnit.SECONDS); true } }
        assertEquals(true, driving.last())
        assertTrue(smartUnlock.get().isActive)
        drive(badge, 0f, 0) { clock.advanceTimeBy(1, TimeUnit.SECONDS); driving.last() == false }
        assertFalse(smartUnlock.get().isActive)
        drive(badge, 62f, 5) { clock.advanceTimeBy(1, TimeUnit.SECONDS); driving.last() == true }
        driving.dispose()
    }

    @Test
    fun withoutActivityRecognitionTheWaitForAVehicleNeitherEndsNorFails() {
        // Play Services' activity recognition can't answer here (nor on Android 12+, where the app turns it off).
        val entering = manager.observeOnEnteringInVehicle().test()
        runCatching { await(500) { false } }
        entering.assertNotComplete().assertNoErrors()
        entering.dispose()
    }

    @Test
    fun aLockEventStoredThroughItsSessionMakesThatSessionADrive() {
        val sessions = dependencies.drivingSessionManager
        sessions.startSession(DopBeacon(2003, "C4:7F:51:00:20:03"))
        val lock = DrivingEvent().apply { type = DrivingEvent.TYPE_SECURITY; action = DrivingEvent.ACTION_ON; happenedAt = System.currentTimeMillis() }
        lock.session.target = dependencies.drivingStore.getActiveDrivingSession()
        dependencies.boxStore.boxFor(DrivingEvent::class.java).put(lock)
        assertTrue(sessions.isDriving())
    }
}
