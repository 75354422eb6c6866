/*
 * Drives the SMS auto-reply settings screen through Robolectric and checks what it shows against
 * what dependencies.userManager stores. Each test signs in, then either opens the screen from
 * Home's settings tab or builds it directly from its own intent. Rows are reached by position with
 * the settings-row helpers of this package: 0 is the switch and 2 the message preview with its
 * edit button. After clicks, the main looper is idled so that posted work has run before the
 * asserts. The tests cover the permission requests behind the switch, editing and blanking the
 * message, and the editor surviving a recreation and a return from the back stack.
 */
package get.dop.features.settings

import android.Manifest
import android.app.Activity
import android.os.Looper
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.Fragment
import get.dop.AppTest
import get.dop.R
import get.dop.features.settings.activities.SmsSettingActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class SmsSettingActivityTest : AppTest() {

    @Test
    fun smsAutoReplyIsEnabledWithItsPermissionsAndItsMessageEditedBlankFallingBackToTheServerDefault() {
        signIn()
        // Loaded before the screen opens, so the server's default message is already known when
        // the preview first draws.
        dependencies.settingsManager.refreshAppDefinition().blockingAwait() // as the launcher does
        val serverDefault = "I am driving and will call you back later."
        // The row is found by its disabled-state title, so the setting is expected to start off.
        val screen = openFromSettingsTab(app.getString(R.string.settings_sms_auto_sent_title_menu_disabled))
        // These are local functions rather than values so each call fetches the row again after
        // rowAt has scrolled and laid the list out anew; views held from before a click could be
        // stale.
        fun switch() = rowAt(settingsList(screen), 0).findViewById<SwitchCompat>(R.id.settings_switch_item_button)
        fun preview() = rowAt(settingsList(screen), 2).findViewById<TextView>(R.id.settings_sms_item_value).text.toString()
        fun edit() = rowAt(settingsList(screen), 2).findViewById<TextView>(R.id.settings_sms_item_edit_button)
        assertEquals(serverDefault, preview())
        // While auto-reply is off, the message cannot be edited.
        assertFalse(edit().isEnabled)

        // Refused contacts: stays off.
        switch().performClick()
        // Refusing the first request leaves both the stored setting and the switch off.
        answerPermissions(screen, allow = false)
        assertFalse(dependencies.userManager.getSmsAutoReplySetting().enabled)
        assertFalse(switch().isChecked)

        // Contacts, then the call log, allowed: on.
        switch().performClick()
        // The first allow answers the contacts request; the screen then asks for the call log in a
        // request of its own.
        answerPermissions(screen, allow = true)
        assertEquals(Manifest.permission.READ_CALL_LOG, shadowOf(screen).lastRequestedPermission.requestedPermissions.single())
        // Only once this second request is allowed does the setting turn on.
        answerPermissions(screen, allow = true)
        assertTrue(dependencies.userManager.getSmsAutoReplySetting().enabled)
        assertTrue(switch().isChecked)

        // Edit the message, then blank it: the server's default is sent again.
        for (typed in listOf("Back at 6, driving", "   ")) {
            // Each pass opens the editor, checks that its hint is the server default, submits what
            // was typed and checks that the editor has closed.
            edit().performClick()
            shadowOf(Looper.getMainLooper()).idle()
            val field = screen.findViewById<EditText>(R.id.settings_sms_edit_text)
            assertEquals(serverDefault, field.hint)
            field.setText(typed)
            screen.findViewById<TextView>(R.id.settings_sms_edit_submit_button).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            // The edit field is gone once the submit has run, so the editor is no longer on
            // screen.
            assertNull(screen.findViewById(R.id.settings_sms_edit_text))
            // Only non-blank text replaces the preview; the second pass types three spaces, which
            // must not show.
            if (typed.isNotBlank()) assertEquals(typed, preview())
        }
        // After the blank pass the stored message is null rather than the spaces, so
        // getMessageOrDefault falls back to the server default.
        assertNull(dependencies.userManager.getSmsAutoReplySetting().message)
        assertEquals(serverDefault, preview())
        assertEquals(serverDefault, dependencies.userManager.getSmsAutoReplySetting().getMessageOrDefault(app))
    }

    /** Auto-reply on, with both its permissions: the message can be edited. */
    private fun autoReplyOn() {
        signIn()
        // Both permissions are granted up front, so turning the setting on asks for nothing and
        // the edit button is enabled.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.READ_CALL_LOG)
        dependencies.userManager.updateSmsAutoReplySetting(dependencies.userManager.getSmsAutoReplySetting().copy(enabled = true))
    }

    private fun editButton(screen: Activity) = rowAt(settingsList(screen), 2).findViewById<TextView>(R.id.settings_sms_item_edit_button)

    /**
     * Expects the editor to be open already, since it looks up the edit field directly.
     */
    private fun submit(screen: Activity, typed: String) {
        screen.findViewById<EditText>(R.id.settings_sms_edit_text).setText(typed)
        screen.findViewById<TextView>(R.id.settings_sms_edit_submit_button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun theOpenEditorOutlivesARotation() {
        autoReplyOn()
        // Built from newIntent so that recreate() rebuilds the same screen with the same intent.
        val controller = Robolectric.buildActivity(SmsSettingActivity::class.java, SmsSettingActivity.newIntent(app)).setup()
        editButton(controller.get()).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // recreate() destroys the activity and builds a new one; submit must then find the editor
        // through the new instance.
        val screen = controller.recreate().get()
        shadowOf(Looper.getMainLooper()).idle()
        submit(screen, "Back at 6, driving")
        assertEquals("Back at 6, driving", dependencies.userManager.getSmsAutoReplySetting().message)
        // Back on the preview, with nothing left behind it.
        assertEquals(0, screen.supportFragmentManager.backStackEntryCount)
        // The preview is read from the recreated activity's list, not from the old one.
        assertEquals("Back at 6, driving", rowAt(settingsList(screen), 2).findViewById<TextView>(R.id.settings_sms_item_value).text.toString())
    }

    @Test
    fun screensBroughtBackFromTheBackStackShowTheirContent() {
        autoReplyOn()
        val screen = Robolectric.buildActivity(SmsSettingActivity::class.java, SmsSettingActivity.newIntent(app)).setup().get()
        // Another screen over the preview, then back: the preview is drawn anew.
        fun coverAndComeBack() {
            // An empty Fragment() covers the screen; popping it back makes the covered fragment
            // build its view again.
            screen.supportFragmentManager.beginTransaction().replace(R.id.mainContainer, Fragment()).addToBackStack(null).commit()
            shadowOf(Looper.getMainLooper()).idle()
            screen.onBackPressed()
            shadowOf(Looper.getMainLooper()).idle()
        }
        coverAndComeBack()
        assertTrue(editButton(screen).isEnabled)
        // The same for the editor: it still shows the message and sends what is typed.
        dependencies.userManager.updateSmsAutoReplySetting(dependencies.userManager.getSmsAutoReplySetting().copy(message = "Driving"))
        editButton(screen).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        coverAndComeBack()
        // Looked up again after the return, because the old view was replaced.
        assertEquals("Driving", screen.findViewById<EditText>(R.id.settings_sms_edit_text).text.toString())
        submit(screen, "Back at 6, driving")
        assertEquals("Back at 6, driving", dependencies.userManager.getSmsAutoReplySetting().message)
    }
}
