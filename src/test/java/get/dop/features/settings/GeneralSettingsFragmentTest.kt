/*
 * Checks the general settings tab on the home screen. It changes the stub server's policy and
 * pulls the list down to refresh, then toggles rows and reads the results back from the user
 * manager and settings store. Row titles change with state, so each toggle finds its row by the
 * enabled or disabled label it shows at that moment. Text to speech is tested through the service
 * the app starts: the test builds that service and finishes its engine's initialization by hand.
 * pullDown calls the layout's own refresh listener, the one a swipe would call.
 */
package get.dop.features.settings

import android.speech.tts.TextToSpeech
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.aurelhubert.ahbottomnavigation.AHBottomNavigation
import get.dop.AppTest
import get.dop.R
import get.dop.features.badges.activities.AssociationProcessActivity
import get.dop.features.home.activities.HomeActivity
import get.dop.features.settings.activities.FavoriteContactsSettingActivity
import get.dop.features.settings.activities.SmsSettingActivity
import get.dop.services.TTS
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowTextToSpeech
import java.util.Locale

class GeneralSettingsFragmentTest : AppTest() {

    @Test
    fun settingsTabSwitchesTheStoredSettingsSpeaksTheConfirmationAndRefreshesThePolicy() {
        val user = signIn()
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        // Position 1 of the bottom navigation opens the settings tab.
        home.findViewById<AHBottomNavigation>(R.id.home_bottom_navigation_view).getViewAtPosition(1).performClick()
        val ttsOff = app.getString(R.string.settings_text_to_speech_title_menu_disabled)
        // Before the policy allows text to speech, it has no row.
        assertNull(rowOf(settingsList(home), ttsOff))

        // The fleet turns text to speech on: pulling the list down fetches the policy again.
        server.policyOf(user.userId)!!.getAsJsonObject("settings").addProperty("text_to_speech", true)
        // The refresh fetches the policy again, now with text_to_speech set.
        val refresh = pullDown(home)
        // Waits for the spinner to stop and the row to appear, since the row only comes once the
        // new policy is in.
        await { !refresh.isRefreshing && rowOf(settingsList(home), ttsOff) != null }
        // serverEnabled follows the policy flag, apart from the user's own choice.
        assertTrue(dependencies.userManager.getTextToSpeechSetting().serverEnabled)

        // Text to speech on: stored, and its confirmation is spoken by the TTS service.
        rowOf(settingsList(home), ttsOff)!!.performClick()
        assertTrue(dependencies.userManager.getTextToSpeechSetting().isEnabled)
        // The toggle starts the TTS service. Reading the intent from the shadow both checks it and
        // consumes it.
        val speak = shadowOf(app).nextStartedService
        assertEquals(TTS::class.java.name, speak.component!!.className)
        // The default locale is marked available before the service creates its engine.
        ShadowTextToSpeech.addLanguageAvailability(Locale.getDefault())
        // The recorded intent goes through a real service instance, as the system would deliver
        // it.
        Robolectric.buildService(TTS::class.java, speak).create().startCommand(0, 1)
        val engine = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance())
        // The shadow engine does not initialize itself. Calling onInit with SUCCESS lets the
        // queued confirmation be spoken.
        engine.onInitListener.onInit(TextToSpeech.SUCCESS)
        assertEquals(app.getString(R.string.tts_activated), engine.lastSpokenText)
        // and off again from the same row.
        rowOf(settingsList(home), app.getString(R.string.settings_text_to_speech_title_menu_enabled))!!.performClick()
        // The off state is checked through userEnabled, since serverEnabled stays true from the
        // policy.
        assertFalse(dependencies.userManager.getTextToSpeechSetting().userEnabled)

        rowOf(settingsList(home), app.getString(R.string.settings_miss_call_title_menu_disabled))!!.performClick()
        // Each missed-calls click flips the setting, and the row title flips with it.
        assertTrue(dependencies.userManager.getMissedCallsSetting().isEnabled)
        rowOf(settingsList(home), app.getString(R.string.settings_miss_call_title_menu_enabled))!!.performClick()
        assertFalse(dependencies.userManager.getMissedCallsSetting().isEnabled)
        // Smart unlock is on (the policy allows it, the user hasn't turned it off), and its row says so.
        assertTrue(dependencies.settingsStore.smartUnlockSetting().get().isEnabled)
        // The enabled-title row turns smart unlock off, and the disabled-title row turns it back
        // on.
        rowOf(settingsList(home), app.getString(R.string.settings_smart_unlock_title_menu_enabled))!!.performClick()
        assertFalse(dependencies.settingsStore.smartUnlockSetting().get().isEnabled)
        rowOf(settingsList(home), app.getString(R.string.settings_smart_unlock_title_menu_disabled))!!.performClick()
        assertTrue(dependencies.settingsStore.smartUnlockSetting().get().isEnabled)

        // The rows open their screens.
        rowOf(settingsList(home), app.getString(R.string.settings_sms_auto_sent_title_menu_disabled))!!.performClick()
        // nextStartedActivity consumes each intent, so each check sees only the launch from the
        // row just clicked.
        assertEquals(SmsSettingActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
        rowOf(settingsList(home), app.getString(R.string.settings_favorite_contacts_title_menu_disabled))!!.performClick()
        assertEquals(FavoriteContactsSettingActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
        // The profile row shown without a badge opens the badge association flow.
        rowOf(settingsList(home), app.getString(R.string.user_profile_no_badge_label))!!.performClick()
        assertEquals(AssociationProcessActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
    }

    @Test
    fun pullingTheListDownWithoutTheServerStopsTheSpinner() {
        signIn()
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        home.findViewById<AHBottomNavigation>(R.id.home_bottom_navigation_view).getViewAtPosition(1).performClick()
        // Called only to have the list in place before the server goes down.
        settingsList(home)
        // Only the pull runs with the server down, and the spinner must still stop when the fetch
        // fails.
        withServerDown {
            val refresh = pullDown(home)
            await { !refresh.isRefreshing }
        }
    }

    /** Pulls the settings list down as the user does: the spinner shows and the list's refresh starts. */
    private fun pullDown(home: HomeActivity): SwipeRefreshLayout {
        val refresh = home.findViewById<SwipeRefreshLayout>(R.id.settings_fragment_refresh_layout)
        // The spinner is set first, as a swipe would, so clearing it shows the refresh finished.
        // The private mListener field is read by reflection, so a change to that field's name in
        // the library would break this lookup.
        refresh.isRefreshing = true
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
            .get(refresh) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        return refresh
    }
}
