/*
 * Drives Home under Robolectric and checks its state panel. The state text follows the connected
 * badge in the driving store, passenger mode in the session manager and the suspended flag of the
 * refreshed profile. The panel's button counts the problems to fix and opens the reliability
 * screen, or opens the store page when the app is outdated. The panel also keeps working once its
 * fragment's view is rebuilt. Each test signs in, opens Home and polls with await until the posted
 * UI work has landed before it asserts.
 */
package get.dop.features.home.fragments

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.TextView
import get.dop.AppTest
import get.dop.R
import get.dop.features.errors.AppReliabilityActivity
import get.dop.features.home.activities.HomeActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class HomeStateFragmentTest : AppTest() {

    /**
     * Returns the controller rather than the activity, so that tests can pause and resume Home
     * later.
     */
    private fun open() = Robolectric.buildActivity(HomeActivity::class.java, HomeActivity.newIntent(app)).setup()
    /**
     * Null-safe all the way, so await keeps polling while the view or its text isn't there yet
     * instead of throwing.
     */
    private fun state(home: HomeActivity) = home.findViewById<TextView>(R.id.home_state_value)?.text?.toString()
    private fun button(home: HomeActivity) = home.findViewById<Button>(R.id.home_state_update_button)

    @Test
    fun thePanelFollowsTheStateInTheStores() {
        // A licence is registered for this phone first, so signIn finds an account for it.
        val phone = "+33611000002"
        server.addLicence(phone, "Noa Girard", "noa.girard@fleetco.example")
        signIn(phone)
        val home = open().get()
        await { state(home) == "Waiting for a ride" }

        // Setting a connected badge is all it takes to move the panel from waiting to in vehicle.
        dependencies.drivingStore.connectedBadgePreference().set("C4:7F:51:00:20:01")
        await { state(home) == "In vehicle" }

        // Passenger mode wins over the vehicle, and its button turns it off
        dependencies.drivingSessionManager.setPassengerMode(true)
        await { state(home) == "Passenger mode" }
        val disable = home.findViewById<View>(R.id.home_state_passenger_mode_disable_button_group)
        await { disable.visibility == View.VISIBLE }
        disable.performClick()
        await { state(home) == "In vehicle" }

        // A user the server suspends is paused, whatever else holds
        server.userByPhone(phone).suspended = true
        // blockingGet makes sure the refreshed profile, with its suspended flag, is in before the
        // polling starts.
        dependencies.userManager.refreshProfile().blockingGet()
        await { state(home) == "Paused" }
    }

    @Test
    fun theButtonCountsTheProblemsAndOpensTheReliabilityScreen() {
        signIn()
        val controller = open()
        val home = controller.get()
        await { button(home).text.endsWith("problems to fix") }
        // Parses the leading count, e.g. "3 problems to fix" gives 3.
        val before = button(home).text.toString().substringBefore(" ").toInt()

        // Granting the phone permissions should remove exactly one problem from the count.
        shadowOf(app).grantPermissions(*dependencies.permissionsManager.phonePermissions())
        // There is no await after this, so the recount must already be done by the time resume
        // returns.
        controller.pause().resume()
        assertEquals("${before - 1} problems to fix", button(home).text.toString())

        button(home).performClick()
        assertEquals(AppReliabilityActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
    }

    @Test
    fun thePanelKeepsFollowingTheStateWhenItsViewIsCreatedAnew() {
        signIn()
        val home = open().get()
        await { state(home) == "Waiting for a ride" && button(home).visibility == View.VISIBLE }
        val fragments = home.supportFragmentManager
        val panel = fragments.findFragmentById(R.id.home_state_container)!!
        // Detaching and then attaching destroys the panel's view and builds a new one for the same
        // fragment. commitNow runs each step at once.
        fragments.beginTransaction().detach(panel).commitNow()
        fragments.beginTransaction().attach(panel).commitNow()

        await { button(home).visibility == View.VISIBLE }
        dependencies.drivingStore.connectedBadgePreference().set("C4:7F:51:00:20:01")
        await { state(home) == "In vehicle" }
        button(home).performClick()
        assertEquals(AppReliabilityActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
    }

    @Test
    fun anOutdatedAppShowsTheUpdateButtonInstead() {
        // The server announces a newer version, so the button offers an update instead of the
        // problems.
        server.setLatestAppVersion("android", "9.0")
        try {
            signIn()
            val home = open().get()
            await { button(home).text == "Update the app" }
            button(home).performClick()
            val store = shadowOf(home).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, store.action)
            assertEquals("market://details?id=get.dop", store.dataString)
        } finally {
            // Put back even when an assertion fails, so the announced version doesn't outlast this
            // test.
            server.setLatestAppVersion("android", "3.7")
        }
    }
}
