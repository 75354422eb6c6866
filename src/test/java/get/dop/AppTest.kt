package get.dop

import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import get.dop.core.entities.user.PhoneNumber
import get.dop.core.entities.user.User
import get.dop.core.managers.SignInManager
import get.dop.server.ApiStub
import io.reactivex.plugins.RxJavaPlugins
import org.junit.After
import org.junit.Before
import org.junit.BeforeClass
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Base of the app's tests: the real DopApplication runs under Robolectric against the server
 * stand-in, which starts before the application (and so its RestClient) is created.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {

    val app: DopApplication get() = DopApplication.getInstance()
    val dependencies get() = app.dependencies

    /** Each test starts from the seed state: a new server stand-in at the same address. */
    @Before
    fun freshServer() {
        val port = java.net.URI(server.url()).port
        server.stop()
        server = ApiStub().also { it.start(port) }
    }

    @Before
    fun setAndroidId() {
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "robolectric-phone")
    }

    /** Signs a licensed number in through the app's own sign-in steps, the SMS code read from the server stand-in. */
    fun signIn(phone: String = "+33612345678"): User {
        val signIn = SignInManager(app, dependencies.hardwareManager, dependencies.userManager,
            dependencies.restClient.signInService, dependencies.sessionStore)
        val number = PhoneNumber(phone, "")
        signIn.activatePhoneNumber(number).blockingAwait()
        signIn.activateCode(server.codeFor(phone)).blockingAwait()
        return signIn.activateUser().blockingGet()
    }

    @After
    fun closeApp() {
        dependencies.boxStore.close()
        RxJavaPlugins.reset()
    }

    /** Runs [block] while the server stand-in is down, as when the phone can't reach the server. */
    fun withServerDown(block: () -> Unit) {
        val port = java.net.URI(server.url()).port
        server.stop()
        try {
            block()
        } finally {
            server.start(port)
        }
    }

    /** Runs the main looper until [done] holds, while the app's background threads work. */
    fun await(timeoutMs: Long = 10_000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    companion object {
        var server: ApiStub = ApiStub()
            private set

        @BeforeClass
        @JvmStatic
        fun startServer() {
            server.start()
        }
    }
}

/** Every text the user sees in a view and its children, in order. */
fun texts(view: View): List<String> = when {
    view.visibility != View.VISIBLE -> emptyList()
    view is TextView -> listOf(view.text.toString())
    view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
    else -> emptyList()
}
