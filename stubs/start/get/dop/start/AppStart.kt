package get.dop.start

import android.app.Activity
import android.os.Looper
import get.dop.AppTest
import get.dop.texts
import get.dop.features.splashscreen.SplashScreenActivity
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/**
 * Starts the app as its launcher does, with Robolectric standing in for Android and ApiStub for the
 * server, and prints each screen it shows (activity and visible texts). With
 * -Ddop.start.phone=<licensed number>, that phone is first signed in through the app's own
 * sign-in steps, the SMS code being read from the server stand-in.
 */
class AppStart : AppTest() {

    @Test
    fun start() {
        println("server stand-in: " + server.url())
        System.getProperty("dop.start.phone")?.let { signIn(it); println("signed in: $it") }

        var activity: Activity = Robolectric.buildActivity(SplashScreenActivity::class.java).setup().get()
        show(activity)
        var quietSince = System.currentTimeMillis()
        while (System.currentTimeMillis() - quietSince < 3000) {
            shadowOf(Looper.getMainLooper()).idle()
            val next = shadowOf(activity).nextStartedActivity
            if (next?.component == null) {
                Thread.sleep(50)
                continue
            }
            @Suppress("UNCHECKED_CAST")
            val type = Class.forName(next.component!!.className) as Class<Activity>
            activity = Robolectric.buildActivity(type, next).setup().get()
            show(activity)
            quietSince = System.currentTimeMillis()
        }
    }

    private fun show(activity: Activity) {
        println("== ${activity.javaClass.simpleName}")
        texts(activity.window.decorView).filter { it.isNotBlank() }.forEach { println("   $it") }
    }
}
