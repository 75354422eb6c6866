package get.dop.features.debug

import android.view.View
import android.widget.Switch
import com.aurelhubert.ahbottomnavigation.AHBottomNavigation
import com.polidea.rxandroidble2.RxBleConnection
import com.polidea.rxandroidble2.RxBleDevice
import get.dop.AppTest
import get.dop.R
import get.dop.core.entities.badge.BadgeConnected
import get.dop.features.home.activities.HomeActivity
import get.dop.utils.DopBeacon
import io.reactivex.Observable
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import java.lang.reflect.Proxy

class DebugFragmentTest : AppTest() {

    /** A badge of firmware 15 whose shake characteristic reports 2, through proxies of RxAndroidBle's interfaces. */
    private fun shakingBadge(): BadgeConnected {
        fun <T> fake(type: Class<T>, answer: (String) -> Any?): T =
            type.cast(Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { _, method, _ -> answer(method.name) })
        val connection = fake(RxBleConnection::class.java) {
            if (it == "setupNotification") Observable.just(Observable.just(byteArrayOf(2, 0, 0, 0))) else null
        }
        return BadgeConnected(DopBeacon(2001, "C4:7F:51:00:20:01").apply { firmware = 15 }, fake(RxBleDevice::class.java) { null }, connection)
    }

    /** Home of a debuggable user, on its debug tab. */
    private fun debugTab(): HomeActivity {
        server.user(signIn().userId).debug = true
        dependencies.userManager.refreshUser().blockingLast()
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        home.findViewById<AHBottomNavigation>(R.id.home_bottom_navigation_view).getViewAtPosition(3).performClick()
        home.supportFragmentManager.executePendingTransactions()
        return home
    }

    @Test
    fun aDebugUserFakesSpeedAndShakeForTheDrivingCodeAndRefreshesThePolicy() {
        val home = debugTab()

        home.findViewById<Switch>(R.id.debug_fake_speed).performClick()
        assertEquals(17.5f, dependencies.locationManager.requestSpeed().blockingFirst(), 0.01f)
        home.findViewById<Switch>(R.id.debug_fake_shake).performClick()
        assertEquals(10, dependencies.badgeManager.observeShake(shakingBadge()).blockingFirst())

        server.user(dependencies.userManager.currentUser.userId).name = "Camille Durand"
        home.findViewById<View>(R.id.debug_refresh_policy).performClick()
        await { dependencies.userManager.currentUser.name == "Camille Durand" }
    }

    @Test
    fun theSwitchesStillWorkWhenTheDebugScreenIsCreatedAnew() {
        val home = debugTab()
        val fragments = home.supportFragmentManager
        val debug = fragments.findFragmentById(R.id.home_main_container)!!
        fragments.beginTransaction().detach(debug).commitNow()
        fragments.beginTransaction().attach(debug).commitNow()

        home.findViewById<Switch>(R.id.debug_fake_speed).performClick()
        assertTrue(dependencies.debugStore.debugSpeedPreference().get().enabled)
        home.findViewById<Switch>(R.id.debug_fake_shake).performClick()
        assertTrue(dependencies.debugStore.debugShakePreference().get().enabled)
    }
}
