/*
 * Tests the allowed-apps settings. A before-step installs apps the policy knows and signs in; each
 * test then opens a screen listing them and checks that toggling rows changes the user manager's
 * inDriving list. One test uses the home tab. One seeds forty extra policy apps and binds every
 * row, to catch recycled rows carrying a stale switch state into the stored choice. One follows
 * the onboarding dialog to the standalone screen. Installation must come before signIn, since
 * sign-in is expected to choose among installed apps by default.
 */
package get.dop.features.settings

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.ResolveInfo
import android.widget.Button
import android.widget.ImageView
import androidx.appcompat.widget.SwitchCompat
import com.aurelhubert.ahbottomnavigation.AHBottomNavigation
import com.google.gson.JsonObject
import get.dop.AppTest
import get.dop.R
import get.dop.features.home.activities.HomeActivity
import get.dop.features.settings.activities.AllowedAppsSettingActivity
import get.dop.features.welcome.AllowedAppsSettingsDialogActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class AllowedAppsSettingFragmentTest : AppTest() {

    /** Two of the policy's apps are installed on the phone, with a name and a launcher activity. */
    @Before
    fun installApps() {
        install(listOf("com.waze" to "Waze", "com.google.android.apps.maps" to "Maps"))
        // Sign-in runs after the install, so its default choice sees the apps already on the
        // phone.
        signIn()
    }

    /**
     * Registers each id/label pair as an installed, enabled package with a launcher activity named
     * id plus ".Main". The label is the title the rows display.
     */
    private fun install(apps: List<Pair<String, String>>) {
        val packages = shadowOf(app.packageManager)
        apps.forEach { (id, label) ->
            packages.installPackage(PackageInfo().apply {
                packageName = id
                applicationInfo = ApplicationInfo().apply { packageName = id; nonLocalizedLabel = label; enabled = true }
            })
            packages.addResolveInfoForIntent(Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(id),
                ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = id; name = "$id.Main" } })
        }
    }

    @Test
    fun appsTabListsThePolicyAppsAndChoosesThoseUsableWhileDriving() {
        // HomeActivity built with no intent gives the signed-in home; position 2 of the bottom
        // navigation opens the apps tab.
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        home.findViewById<AHBottomNavigation>(R.id.home_bottom_navigation_view).getViewAtPosition(2).performClick()
        // rows maps each row to its texts, and last() takes each row's final text: the description
        // first, then the app names in the order checked.
        val list = settingsList(home)

        // The policy's installed apps, by name and icon; Waze is chosen by default at sign-in.
        assertEquals(listOf(app.getString(R.string.settings_allowed_apps_description), "Maps", "Waze"), rows(list).map { it.last() })
        val waze = rowOf(list, "Waze")!!
        // A non-null drawable shows that the icon was loaded for the package.
        assertNotNull(waze.findViewById<ImageView>(R.id.settings_switch_item_icon).drawable)
        assertTrue(waze.findViewById<SwitchCompat>(R.id.settings_switch_item_button).isChecked)

        rowOf(list, "Maps")!!.findViewById<SwitchCompat>(R.id.settings_switch_item_button).performClick()
        rowOf(list, "Waze")!!.findViewById<SwitchCompat>(R.id.settings_switch_item_button).performClick()
        // Switching the second app on and the default one off leaves a single id. The assertion
        // reads stored ids, not switch states.
        assertEquals(listOf("com.google.android.apps.maps"), dependencies.userManager.getAllowedAppsSetting().inDriving.map { it.id })
    }

    @Test
    fun scrollingThroughALongListChangesNoChoice() {
        // Forty more apps of the policy are installed, and the first twenty are chosen.
        val ids = (1..40).map { "com.example.app$it" }
        // Each id is labelled with its last segment, e.g. com.example.app7 becomes app7.
        install(ids.map { it to it.substringAfterLast('.') })
        // Appends forty enabled entries to the stub policy JSON under settings/authorized_apps.
        // policyOf must find the signed-in user, or the !! throws.
        server.policyOf(dependencies.userManager.currentUser.userId)!!.getAsJsonObject("settings").getAsJsonArray("authorized_apps").apply {
            ids.forEach { id -> add(JsonObject().apply { addProperty("enabled", true); addProperty("name", id); addProperty("packagename", id); addProperty("scheme", "") }) }
        }
        // The policy is refreshed and installation state recomputed first, so fromServer holds the
        // new apps, marked installed, before choosing.
        dependencies.userManager.refreshPolicy().blockingAwait()
        dependencies.userManager.updateAllowedAppsInstallationState()
        val settings = dependencies.userManager.getAllowedAppsSetting()
        // Replaces inDriving with the fromServer entries whose id is among app1 to app20, which
        // also drops the apps chosen at sign-in.
        dependencies.userManager.updateAllowedAppsSetting(settings.copy(inDriving = settings.fromServer.filter { it.id in ids.take(20) }))
        val chosen = dependencies.userManager.getAllowedAppsSetting().inDriving.map { it.id }
        // Twenty confirms that every chosen id matched an installed policy app and nothing else
        // stayed chosen.
        assertEquals(20, chosen.size)

        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        home.findViewById<AHBottomNavigation>(R.id.home_bottom_navigation_view).getViewAtPosition(2).performClick()
        val list = settingsList(home)
        // Down to the end: the rows are reused for other apps as they scroll by.
        (0 until list.adapter!!.itemCount).forEach { rowAt(list, it) }
        // Comparing the whole ordered id list catches choices added as well as removed.
        assertEquals(chosen, dependencies.userManager.getAllowedAppsSetting().inDriving.map { it.id })
    }

    @Test
    fun theOnboardingDialogOpensTheAllowedAppsScreen() {
        val dialog = Robolectric.buildActivity(AllowedAppsSettingsDialogActivity::class.java).setup().get()
        dialog.findViewById<Button>(R.id.base_description_dialog_positive_button).performClick()
        // The positive button both finishes the dialog and starts the settings screen.
        assertTrue(dialog.isFinishing)
        val next = shadowOf(dialog).nextStartedActivity
        assertEquals(AllowedAppsSettingActivity::class.java.name, next.component!!.className)

        // The next screen is built from the recorded intent, so whatever the dialog put in it is
        // used.
        val screen = Robolectric.buildActivity(AllowedAppsSettingActivity::class.java, next).setup().get()
        // The apps installed in the before-step are listed on this screen too.
        assertNotNull(rowOf(settingsList(screen), "Maps"))
        // Opening the screen stores a positive last-visit time in the onboarding preference.
        assertTrue(dependencies.sessionStore.onBoardingPreference().get().allowedAppsLastVisitAt > 0)
    }
}
