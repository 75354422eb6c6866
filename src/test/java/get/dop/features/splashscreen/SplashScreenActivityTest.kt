/*
 * Checks that, with nobody signed in, the launcher starts WelcomeActivity from the main thread and
 * stores the contact and link definitions it fetched.
 */
package get.dop.features.splashscreen

import android.app.Instrumentation
import android.content.Intent
import android.os.Looper
import androidx.test.platform.app.InstrumentationRegistry
import get.dop.AppTest
import get.dop.features.welcome.WelcomeActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class SplashScreenActivityTest : AppTest() {

    @Test
    fun withNoUserTheLauncherOpensWelcomeFromTheMainThreadOnceTheAppDefinitionCame() {
        var fromMainThread: Boolean? = null
        // The monitor records the thread of each activity start; returning null lets the start go
        // ahead as usual.
        InstrumentationRegistry.getInstrumentation().addMonitor(object : Instrumentation.ActivityMonitor() {
            override fun onStartActivity(intent: Intent): Instrumentation.ActivityResult? {
                fromMainThread = Looper.getMainLooper().isCurrentThread
                return null
            }
        })
        val splash = Robolectric.buildActivity(SplashScreenActivity::class.java).setup().get()
        var next: Intent? = null
        // Polled, because the start happens only after the app definition has come back.
        await { shadowOf(splash).nextStartedActivity?.also { next = it } != null }

        assertEquals(WelcomeActivity::class.java.name, next!!.component!!.className)
        assertEquals(true, fromMainThread)
        val settings = dependencies.settingsManager
        assertEquals("support@fleetco.example", settings.getContactUsDefinition().mail)
        assertEquals("https://app.fleetco.example/legal", settings.getAppLinksDefinition().cgu)
    }
}
