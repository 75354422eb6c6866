package get.dop.start

import android.app.Activity
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import get.dop.DopApplication
import get.dop.core.entities.user.PhoneNumber
import get.dop.core.managers.SignInManager
import get.dop.features.splashscreen.SplashScreenActivity
import get.dop.server.ApiStub
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Starts the app as its launcher does, with Robolectric standing in for Android and ApiStub for the
 * server, and prints each screen it shows (activity and visible texts). With
 * -Ddop.start.phone=<licensed number>, that phone is first signed in through the app's own
 * sign-in steps, the SMS code being read from the server stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class AppStart {

    @Test
    fun start() {
        val app = DopApplication.getInstance()
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "robolectric-phone")
        System.getProperty("dop.start.phone")?.let { signIn(app, it) }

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
            activity = Robolectric.buildActivity(Class.forName(next.component!!.className) as Class<Activity>, next)
                .setup().get()
            show(activity)
            quietSince = System.currentTimeMillis()
        }
    }

    private fun signIn(app: DopApplication, phone: String) {
        val d = app.dependencies
        val signIn = SignInManager(app, d.hardwareManager, d.userManager, d.restClient.signInService, d.sessionStore)
        val number = PhoneNumber(phone, "")
        signIn.isPhoneNumberLicensed(number).blockingAwait()
        signIn.activatePhoneNumber(number).blockingAwait()
        signIn.activateCode(server.codeFor(phone)).blockingAwait()
        signIn.activateUser().blockingGet()
        println("signed in: $phone")
    }

    private fun show(activity: Activity) {
        val texts = mutableListOf<String>()
        fun walk(view: View) {
            if (view.visibility != View.VISIBLE) return
            if (view is TextView && view.text.isNotBlank()) texts.add(view.text.toString())
            if (view is ViewGroup) for (i in 0 until view.childCount) walk(view.getChildAt(i))
        }
        walk(activity.window.decorView)
        println("== ${activity.javaClass.simpleName}")
        texts.forEach { println("   $it") }
    }

    companion object {
        val server = ApiStub()

        @BeforeClass
        @JvmStatic
        fun startServer() {
            println("server stand-in: " + server.start())
        }
    }
}
