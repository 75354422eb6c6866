package get.dop.features.settings

import android.Manifest
import android.os.Looper
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import get.dop.AppTest
import get.dop.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class SmsSettingActivityTest : AppTest() {

    @Test
    fun smsAutoReplyIsEnabledWithItsPermissionsAndItsMessageEditedBlankFallingBackToTheServerDefault() {
        signIn()
        dependencies.settingsManager.refreshAppDefinition().blockingAwait() // as the launcher does
        val serverDefault = "I am driving and will call you back later."
        val screen = openFromSettingsTab(app.getString(R.string.settings_sms_auto_sent_title_menu_disabled))
        fun switch() = rowAt(settingsList(screen), 0).findViewById<SwitchCompat>(R.id.settings_switch_item_button)
        fun preview() = rowAt(settingsList(screen), 2).findViewById<TextView>(R.id.settings_sms_item_value).text.toString()
        fun edit() = rowAt(settingsList(screen), 2).findViewById<TextView>(R.id.settings_sms_item_edit_button)
        assertEquals(serverDefault, preview())
        assertFalse(edit().isEnabled)

        // Refused contacts: stays off.
        switch().performClick()
        answerPermissions(screen, allow = false)
        assertFalse(dependencies.userManager.getSmsAutoReplySetting().enabled)
        assertFalse(switch().isChecked)

        // Contacts, then the call log, allowed: on.
        switch().performClick()
        answerPermissions(screen, allow = true)
        assertEquals(Manifest.permission.READ_CALL_LOG, shadowOf(screen).lastRequestedPermission.requestedPermissions.single())
        answerPermissions(screen, allow = true)
        assertTrue(dependencies.userManager.getSmsAutoReplySetting().enabled)
        assertTrue(switch().isChecked)

        // Edit the message, then blank it: the server's default is sent again.
        for (typed in listOf("Back at 6, driving", "   ")) {
            edit().performClick()
            shadowOf(Looper.getMainLooper()).idle()
            val field = screen.findViewById<EditText>(R.id.settings_sms_edit_text)
            assertEquals(serverDefault, field.hint)
            field.setText(typed)
            screen.findViewById<TextView>(R.id.settings_sms_edit_submit_button).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            assertNull(screen.findViewById(R.id.settings_sms_edit_text))
            if (typed.isNotBlank()) assertEquals(typed, preview())
        }
        assertNull(dependencies.userManager.getSmsAutoReplySetting().message)
        assertEquals(serverDefault, preview())
        assertEquals(serverDefault, dependencies.userManager.getSmsAutoReplySetting().getMessageOrDefault(app))
    }
}
