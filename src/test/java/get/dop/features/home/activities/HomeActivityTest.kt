package get.dop.features.home.activities

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.aurelhubert.ahbottomnavigation.AHBottomNavigation
import get.dop.AppTest
import get.dop.R
import get.dop.features.about.AboutActivity
import get.dop.features.debug.DebugFragment
import get.dop.features.home.fragments.HomeStateFragment
import get.dop.features.settings.fragments.AllowedAppsSettingFragment
import get.dop.features.settings.fragments.GeneralSettingsFragment
import get.dop.features.story.StoryFragment
import get.dop.features.welcome.AllowedAppsSettingsDialogActivity
import get.dop.features.welcome.FirstConnectionActivity
import get.dop.services.SystemCheckJobService
import get.dop.utils.JobServiceUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class HomeActivityTest : AppTest() {

    private fun open(intent: Intent = HomeActivity.newIntent(app)) =
        Robolectric.buildActivity(HomeActivity::class.java, intent).setup()

    // The library lays out one view per tab (it takes the clicks), the tab's title inside it.
    private fun tabs(home: HomeActivity) = home.findViewById<AHBottomNavigation>(R.id.home_bottom_navigation_view)
        .let { nav -> (0 until nav.itemsCount).mapNotNull { nav.getViewAtPosition(it) } }
    private fun title(tab: View) = tab.findViewById<TextView>(R.id.bottom_navigation_item_title)

    private fun main(home: HomeActivity) = home.supportFragmentManager.findFragmentById(R.id.home_main_container)
    private fun panel(home: HomeActivity) = home.supportFragmentManager.findFragmentById(R.id.home_state_container)
    private fun started(home: HomeActivity) = shadowOf(home).nextStartedActivity?.component?.className

    @Test
    fun homeShowsItsTabsInThePresentersOrderAndEachOpensItsScreen() {
        signIn()
        val home = open().get()
        await { main(home) is StoryFragment && panel(home) is HomeStateFragment }
        assertEquals(listOf("Home", "Settings", "Apps"), tabs(home).map { title(it).text.toString() })
        assertTrue(JobServiceUtils.isJobServiceOn(home, SystemCheckJobService.JOB_ID))

        tabs(home)[1].performClick()
        await { main(home) is GeneralSettingsFragment }
        assertNull(panel(home))
        tabs(home)[2].performClick()
        await { main(home) is AllowedAppsSettingFragment }
        tabs(home)[0].performClick()
        await { main(home) is StoryFragment && panel(home) is HomeStateFragment }

        val menu = home.findViewById<Toolbar>(R.id.toolbar).menu
        val about = (0 until menu.size()).map { menu.getItem(it) }.single { it.title == "About" }
        menu.performIdentifierAction(about.itemId, 0)
        assertEquals(AboutActivity::class.java.name, started(home))
    }

    @Test
    fun theDebugTabComesOnlyForADebuggableUser() {
        val phone = "+33611000001"
        server.addLicence(phone, "Dana Morel", "dana.morel@fleetco.example")
        signIn(phone)
        val home = open().get()
        await { tabs(home).size == 3 }

        server.userByPhone(phone).debug = true
        dependencies.userManager.refreshProfile().blockingGet()
        await { tabs(home).size == 4 }
        assertEquals("Debug", title(tabs(home)[3]).text.toString())
        tabs(home)[3].performClick()
        await { main(home) is DebugFragment }
    }

    @Test
    fun theOnboardingPromptsComeOneAtATimeAndOnce() {
        signIn()
        // Signed in three days ago, no badge, badges fetched since, and the server allows apps not yet allowed
        val threeDaysAgo = System.currentTimeMillis() - 3 * 24 * 3600_000L
        dependencies.sessionStore.activatedAtPreference().set(threeDaysAgo)
        dependencies.badgeStore.badgesLastUpdateDatePreference().set(threeDaysAgo)

        fun prompt() = open().get().let { shadowOf(Looper.getMainLooper()).idle(); started(it) }
        assertEquals(FirstConnectionActivity::class.java.name, prompt())
        assertEquals(AllowedAppsSettingsDialogActivity::class.java.name, prompt())
        assertNull(prompt())
    }

    @Test
    fun theCompanionIntentsOpenWhatTheyName() {
        signIn()
        val rating = HomeActivity.newRatingIntent(app)
        assertTrue(rating.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
        assertEquals(AppRatingActivity::class.java.name, started(open(rating).get()))
        assertEquals(FirstConnectionActivity::class.java.name, started(open(HomeActivity.newFirstConnectionIntent(app)).get()))

        val controller = open()
        val home = controller.get()
        tabs(home)[1].performClick()
        await { main(home) is GeneralSettingsFragment }
        controller.newIntent(HomeActivity.newStoryIntent(app))
        await { main(home) is StoryFragment && panel(home) is HomeStateFragment }
        assertNotEquals(title(tabs(home)[0]).currentTextColor, title(tabs(home)[1]).currentTextColor)
    }
}
