/*
 * Walks the phone sign-in of SignInProcessActivity against the test server from AppTest: phone
 * number, code, mail, activation, then the permission wizard and Home. Each step is a fragment in
 * sign_in_process_fragment_layout, and awaitStep polls until the expected step is there and
 * resumed, because server calls finish asynchronously. Helpers fill in and submit each step and
 * read the latest dialog. Started intents are gathered into `started`, so that several lookups can
 * search everything launched so far. Besides the full journey, the tests cover an unlicensed
 * number, the server being down, a wrong code followed by a resent one, a malformed mail and steps
 * rebuilt from the back stack.
 */
package get.dop.features.signin

import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import get.dop.AppTest
import get.dop.R
import get.dop.features.commons.views.HeaderView
import get.dop.features.home.activities.HomeActivity
import get.dop.features.permissions.PermissionsProcessActivity
import get.dop.features.permissions.grantEveryPermission
import get.dop.features.signin.fragments.SignInActivationFragment
import get.dop.features.signin.fragments.SignInCodeFragment
import get.dop.features.signin.fragments.SignInMailFragment
import get.dop.features.signin.fragments.SignInPhoneNumberFragment
import get.dop.features.splashscreen.SplashScreenActivity
import get.dop.features.welcome.FirstConnectionActivity
import get.dop.features.welcome.WelcomeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog

class SignInProcessActivityTest : AppTest() {

    private val national = "06 11 22 33 44"
    private val number = "+33611223344" // licensed in the seed, no e-mail known

    /**
     * Being resumed is required as well as being of the right class, so later clicks reach a step
     * whose view is up.
     */
    private fun SignInProcessActivity.awaitStep(type: Class<*>) =
        await { supportFragmentManager.findFragmentById(R.id.sign_in_process_fragment_layout).let { type.isInstance(it) && it!!.isResumed } }

    private fun SignInProcessActivity.click(id: Int) = findViewById<View>(id).performClick()

    /** France picked in the country list, then the national number typed and sent. */
    private fun SignInProcessActivity.submitPhone(national: String) {
        click(R.id.phone_input_prefix)
        val countries = shadowOf(ShadowAlertDialog.getLatestAlertDialog())
        // The country is picked by the start of its label, so the position of France in the list
        // does not matter.
        countries.clickOnItem(countries.items.indexOfFirst { it.startsWith("France") })
        findViewById<EditText>(R.id.phone_input_edit_text_view).setText(national)
        click(R.id.sign_in_phone_input_submit_button)
    }

    private fun SignInProcessActivity.submitCode(code: String) {
        (findViewById<ViewGroup>(R.id.sign_in_code_input_view).getChildAt(0) as EditText).setText(code)
        click(R.id.sign_in_code_submit_button)
    }

    /**
     * apply returns the activity, so this chains after setup().get(); the code is read from the
     * server for the seeded number.
     */
    private fun SignInProcessActivity.goToTheMailStep() = apply {
        submitPhone(national)
        awaitStep(SignInCodeFragment::class.java)
        submitCode(server.codeFor(number))
        awaitStep(SignInMailFragment::class.java)
    }

    /** The step on screen goes behind another screen on the back stack and comes back: the same fragment, a new layout. */
    private fun SignInProcessActivity.bringBackFromTheBackStack() {
        // The step is kept so that, after the pop, the check below can compare it with what comes
        // back.
        val step = supportFragmentManager.findFragmentById(R.id.sign_in_process_fragment_layout)
        supportFragmentManager.beginTransaction().replace(R.id.sign_in_process_fragment_layout, Fragment()).addToBackStack(null).commit()
        supportFragmentManager.executePendingTransactions()
        supportFragmentManager.popBackStackImmediate()
        // The same instance must come back, so only its view was rebuilt; that new layout is what
        // the callers then use.
        assertSame(step, supportFragmentManager.findFragmentById(R.id.sign_in_process_fragment_layout))
    }

    private fun SignInProcessActivity.title() = findViewById<HeaderView>(R.id.sign_in_header).titleTextView.text.toString()

    /** Title and message of the dialog shown once the request came back. */
    private fun awaitDialog(): Pair<String, String> {
        // Polls because the dialog shows only after the request has returned.
        await { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        return dialog.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text.toString() to dialog.findViewById<TextView>(android.R.id.message)!!.text.toString()
    }

    /** Every activity started so far. */
    private val started = mutableListOf<Intent>()

    /**
     * nextStartedActivity removes each intent as it returns it, so all queued ones are first moved
     * into `started`, where later calls can still find them; the sequence stops at the first null.
     */
    private fun nextStarted(type: Class<*>): Intent? = started
        .apply { addAll(generateSequence { shadowOf(app).nextStartedActivity }) }
        .lastOrNull { it.component?.className == type.name }

    @Test
    fun aNewUserGoesFromWelcomeThroughEveryStepToHome() {
        // Installed before the splash screen runs; the end of the test expects this package among
        // the apps allowed while driving.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply {
            packageName = "com.waze"; applicationInfo = ApplicationInfo().apply { packageName = "com.waze" }
        })
        Robolectric.buildActivity(SplashScreenActivity::class.java).setup()
        // This local shadows the `started` list within this test only.
        var started: Intent? = null
        await { nextStarted(WelcomeActivity::class.java)?.also { started = it } != null }
        val welcome = Robolectric.buildActivity(WelcomeActivity::class.java, started).setup().get()
        // Welcome's pager has four pages.
        assertEquals(4, welcome.findViewById<ViewPager>(R.id.welcome_view_pager).adapter!!.count)
        welcome.findViewById<Button>(R.id.welcome_sign_in_button).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Built from the intent Welcome started once the dialog's positive button was clicked.
        val signIn = Robolectric.buildActivity(SignInProcessActivity::class.java, nextStarted(SignInProcessActivity::class.java)).setup().get()

        signIn.click(R.id.sign_in_phone_cgu_description)
        // Tapping the terms text opens the legal link in a view of its own.
        assertEquals("https://app.fleetco.example/legal", shadowOf(app).nextStartedActivity.dataString)
        signIn.goToTheMailStep()
        signIn.findViewById<EditText>(R.id.sign_in_email_edit_text).setText("lea.petit@fleetco.example")
        signIn.click(R.id.sign_in_email_submit_button)

        // the permissions wizard, started for a result, ends OK once Android granted everything
        var asked: Intent? = null
        // The wizard is expected to be started for a result, not plainly.
        await { shadowOf(signIn).nextStartedActivityForResult?.intent?.takeIf { it.component?.className == PermissionsProcessActivity::class.java.name }?.also { asked = it } != null }
        // Granted before the wizard starts, so it can finish by itself, as awaited below.
        grantEveryPermission()
        val wizard = Robolectric.buildActivity(PermissionsProcessActivity::class.java, asked).setup().get()
        await { wizard.isFinishing }
        // The wizard's result code is handed back to signIn by hand.
        shadowOf(signIn).receiveResult(asked, shadowOf(wizard).resultCode, null)

        var home: Intent? = null
        await { nextStarted(HomeActivity::class.java)?.also { home = it } != null }
        // The server's user for this number must now hold the mail typed above, and the session
        // its key and id.
        val user = server.userByPhone(number)
        assertEquals("lea.petit@fleetco.example", user.email)
        assertEquals(user.apiKey, dependencies.sessionStore.getApiKey())
        assertEquals(user.id, dependencies.userManager.currentUser.userId)
        // Exactly one upload of phone information reached the server.
        assertEquals(1, server.phoneInformation().size)
        assertEquals(listOf("com.waze"), dependencies.userManager.getAllowedAppsSetting().inDriving.map { it.id })

        Robolectric.buildActivity(HomeActivity::class.java, home).setup()
        // Home, opened for this new user, goes on to FirstConnectionActivity.
        await { nextStarted(FirstConnectionActivity::class.java) != null }
    }

    @Test
    fun anUnlicensedNumberIsToldAndStaysOnThePhoneStep() {
        val signIn = Robolectric.buildActivity(SignInProcessActivity::class.java).setup().get()
        signIn.submitPhone("06 99 88 77 66")

        assertEquals(app.getString(R.string.sign_in_phone_number_error_no_license), awaitDialog().second)
        // No code was generated for the refused number.
        assertNull(server.codeFor("+33699887766"))
        signIn.awaitStep(SignInPhoneNumberFragment::class.java)
    }

    @Test
    fun withoutTheServerTheNoConnectivityAlertShows() {
        // The server stays unreachable only inside this block, so the alert must be awaited there.
        withServerDown {
            Robolectric.buildActivity(SignInProcessActivity::class.java).setup().get().submitPhone(national)
            assertEquals(app.getString(R.string.no_connectivity_title), awaitDialog().first)
        }
    }

    @Test
    fun aWrongCodeIsToldAndTheResentCodeGoesOn() {
        val signIn = Robolectric.buildActivity(SignInProcessActivity::class.java).setup().get()
        signIn.submitPhone(national)
        signIn.awaitStep(SignInCodeFragment::class.java)
        val sent = server.codeFor(number)
        // Builds a different four-digit code: a sent 9999 gives (9999 + 1) % 10000 = 0, formatted
        // as 0000, so it never equals the sent one.
        signIn.submitCode("%04d".format((sent.toInt() + 1) % 10_000))

        // startsWith allows the title to carry more after the error title.
        assertTrue(awaitDialog().first.startsWith(app.getString(R.string.sign_in_code_error_title)))
        signIn.awaitStep(SignInCodeFragment::class.java)

        signIn.click(R.id.sign_in_code_resend_button)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Two calls to the activation endpoint mean the first send and the resend; the new code is
        // read only after that.
        await { server.calls().count { it.path().endsWith("phone/activate/") } == 2 }
        signIn.submitCode(server.codeFor(number))
        signIn.awaitStep(SignInMailFragment::class.java)
    }

    @Test
    fun aMalformedMailIsNotSentAndSkippingWithEveryPermissionGrantedGoesStraightHome() {
        // With everything granted beforehand, skipping the mail leads to Home without the wizard.
        grantEveryPermission()
        val signIn = Robolectric.buildActivity(SignInProcessActivity::class.java).setup().get().goToTheMailStep()
        signIn.findViewById<EditText>(R.id.sign_in_email_edit_text).setText("lea.petit@")
        signIn.click(R.id.sign_in_email_submit_button)
        // The error shows and nothing is sent for the malformed mail.
        assertEquals(View.VISIBLE, signIn.findViewById<View>(R.id.sign_in_email_error).visibility)

        signIn.click(R.id.sign_in_email_skip_button)
        await { nextStarted(HomeActivity::class.java) != null }
        // Skipping sends no mail to the server.
        assertTrue(server.emails().isEmpty())
        assertNull(nextStarted(PermissionsProcessActivity::class.java)) // already granted: no wizard
    }

    @Test
    fun eachStepBroughtBackFromTheBackStackWorksOnItsNewLayout() {
        // Granted first, so the flow can end at Home without the wizard.
        grantEveryPermission()
        val signIn = Robolectric.buildActivity(SignInProcessActivity::class.java).setup().get()
        signIn.awaitStep(SignInPhoneNumberFragment::class.java)
        signIn.bringBackFromTheBackStack()
        assertEquals(app.getString(R.string.sign_in_phone_number_title), signIn.title())
        signIn.submitPhone(national)

        signIn.awaitStep(SignInCodeFragment::class.java)
        signIn.bringBackFromTheBackStack()
        assertEquals(app.getString(R.string.sign_in_code_title), signIn.title())
        signIn.submitCode(server.codeFor(number))

        signIn.awaitStep(SignInMailFragment::class.java)
        signIn.bringBackFromTheBackStack()
        val mail = signIn.findViewById<EditText>(R.id.sign_in_email_edit_text)
        mail.setText("lea.petit@")
        signIn.click(R.id.sign_in_email_submit_button)
        assertEquals(View.VISIBLE, signIn.findViewById<View>(R.id.sign_in_email_error).visibility)
        mail.setText("lea.petit@fleetco.example") // checked while typing
        // While the address is valid, the error is INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, signIn.findViewById<View>(R.id.sign_in_email_error).visibility)

        // activation fails without the server; once back, the step's button tries again
        signIn.click(R.id.sign_in_email_skip_button)
        // The skip starts the activation, which fails with the server down; the alert shows and
        // the flow stays on the activation step.
        withServerDown { assertEquals(app.getString(R.string.no_connectivity_title), awaitDialog().first) }
        signIn.awaitStep(SignInActivationFragment::class.java)
        signIn.bringBackFromTheBackStack()
        assertEquals(app.getString(R.string.sign_in_user_activation_title), signIn.title())
        // With the server back, the button on the rebuilt layout tries the activation again.
        signIn.click(R.id.sign_in_activation_submit_button)
        await { nextStarted(HomeActivity::class.java) != null }
    }
}
