/*
 * Tests which apps DeviceManager lets stay in front while the device is secured. A change of the
 * app in front is simulated by adding usage stats entries, and installed apps by registering
 * packages and activities with the shadow package manager. The second test checks that a contacts
 * category in the server policy allows the phone's contacts app.
 */
package get.dop.core.managers

import android.app.usage.UsageStatsManager
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.ResolveInfo
import android.provider.ContactsContract
import get.dop.AppTest
import get.dop.core.entities.driving.NavigationState
import get.dop.core.entities.settings.AppInformation
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowUsageStatsManager.UsageStatsBuilder

class DeviceManagerTest : AppTest() {

    /** The app the user brings to the front, as usage stats report it. */
    private fun open(packageName: String) {
        val now = System.currentTimeMillis()
        // A one-minute usage entry that ends, and was last used, now, so this package is the most
        // recently used.
        shadowOf(app.getSystemService(UsageStatsManager::class.java)).addUsageStats(UsageStatsManager.INTERVAL_DAILY,
            UsageStatsBuilder.newBuilder().setPackageName(packageName).setFirstTimeStamp(now - 60_000).setLastTimeStamp(now).setLastTimeUsed(now).build())
        // The short pause keeps the next entry's timestamp strictly later.
        Thread.sleep(5)
    }

    @Test
    fun whileDrivingOnlyTheAllowedAppsStayInFront() {
        // Waze is installed, so sign-in allows it while driving.
        shadowOf(app.packageManager).apply {
            installPackage(PackageInfo().apply { packageName = "com.waze"; applicationInfo = ApplicationInfo().apply { packageName = "com.waze"; enabled = true } })
            // The package and its launcher activity are both registered before sign-in, which sets
            // the allowed apps.
            addResolveInfoForIntent(Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.waze"),
                ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "com.waze"; name = "com.waze.Main" } })
        }
        signIn()
        val states = dependencies.deviceManager.secureDevice().test()
        // Waits until the latest emitted state has exactly this type and package.
        fun shows(type: Int, packageName: String) = await { states.values().lastOrNull() == NavigationState(type, packageName) }

        open("com.example.game")
        // An app that is not allowed, once in front, must be secured.
        shows(NavigationState.TO_SECURE, "com.example.game")
        open("com.waze")
        shows(NavigationState.NOTHING, "com.waze")
        // Leaving the allowed app for another one brings the allowed app back.
        open("com.example.game")
        // TO_LAUNCH names the allowed app to bring back, not the game.
        shows(NavigationState.TO_LAUNCH, "com.waze")
        states.dispose()
    }

    @Test
    fun whenThePolicyAllowsContactsThePhonesContactsAppIsAllowed() {
        val contacts = ComponentName("com.example.contacts", "com.example.contacts.List")
        shadowOf(app.packageManager).apply {
            addActivityIfNotPresent(contacts)
            // The activity answers ACTION_VIEW for the contacts content type, which is how a
            // contacts app is found.
            addIntentFilterForActivity(contacts, IntentFilter(Intent.ACTION_VIEW).apply {
                addCategory(Intent.CATEGORY_DEFAULT); addDataType(ContactsContract.Contacts.CONTENT_TYPE)
            })
        }
        signIn()
        val allowed = dependencies.userManager.getAllowedAppsSetting()
        // Adds the "*contacts*" category to the server list of the current setting; all other
        // fields stay as they were.
        dependencies.userManager.updateAllowedAppsSetting(allowed.copy(fromServer = allowed.fromServer + AppInformation(category = "*contacts*")))

        assertTrue(dependencies.deviceManager.getAuthorizedApps().contains("com.example.contacts"))
    }
}
