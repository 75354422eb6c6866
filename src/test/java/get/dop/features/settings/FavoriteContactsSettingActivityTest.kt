/*
 * Drives the favourite contacts screen end to end. The before-step sets a default ringtone,
 * registers two ringtone media sources, installs a fake contacts provider and signs in. Each test
 * adds, edits or deletes favourites through the activity, then checks the user manager's stored
 * list. The helpers click and then idle the main looper, so dialogs, fragment transactions and
 * activity results settle before the next assertion. The policy provides a fixed office number,
 * listed first, and a limit of three favourites that the last test runs into. Picker results are
 * returned with receiveResult on the very intent the screen started.
 */
package get.dop.features.settings

import get.dop.texts
import android.Manifest
import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.MatrixCursor
import android.media.RingtoneManager
import android.net.Uri
import android.provider.ContactsContract
import android.provider.Settings
import android.view.View
import android.widget.Button
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SwitchCompat
import get.dop.AppTest
import get.dop.R
import get.dop.features.commons.views.LabeledInput
import get.dop.features.settings.activities.FavoriteContactsSettingActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource

class FavoriteContactsSettingActivityTest : AppTest() {

    /** The address book of the phone: one contact, whatever is asked. */
    class AddressBook : ContentProvider() {
        /**
         * The query returns a fresh one-row cursor whatever the URI or selection, so any picked
         * contact resolves to that same entry.
         */
        override fun onCreate() = true
        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, order: String?) =
            MatrixCursor(arrayOf(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER))
                .apply { addRow(arrayOf("Jeanne Roux", "+33622222222")) }
        /**
         * Read-only: no type, inserts return no URI, and deletes and updates touch zero rows.
         */
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
    }

    @Before
    fun phone() {
        // The phone's ringtones: the default one and another the user can pick.
        Settings.System.putString(app.contentResolver, Settings.System.RINGTONE, "content://media/internal/audio/media/1")
        // Registers both ringtone URIs with a 3000 ms duration and no preparation delay.
        // ShadowMediaPlayer rejects data sources that were not registered this way.
        listOf(1, 9).forEach { ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse("content://media/internal/audio/media/$it")), ShadowMediaPlayer.MediaInfo(3000, 0)) }
        Robolectric.setupContentProvider(AddressBook::class.java, ContactsContract.AUTHORITY)
        signIn()
    }

    /**
     * Finds the settings row by its disabled-state title, which assumes favourites start off.
     */
    private fun favourites() = openFromSettingsTab(app.getString(R.string.settings_favorite_contacts_title_menu_disabled))
    /**
     * Numbers come from the stored setting in stored order, not from the screen.
     */
    private fun numbers() = dependencies.userManager.getFavoriteContactsSetting().favoriteContacts.map { it.contactInfo.phoneNumber }
    /**
     * Clicks, then idles the main looper so posted work runs before the caller goes on. A null
     * view fails on the !!.
     */
    private fun tap(view: View?) { view!!.performClick(); shadowOf(android.os.Looper.getMainLooper()).idle() }
    private fun Activity.click(id: Int) = tap(findViewById(id))
    /**
     * Sets the phone field's text directly, with no key events.
     */
    private fun Activity.type(number: String) =
        findViewById<LabeledInput>(R.id.settings_favorite_contacts_edit_phone_input).editText.setText(number)

    @Test
    fun favouritesAreEnabledAddedEditedWithThePickersAndDeleted() {
        val screen = favourites()
        // The office number of the policy is listed, and can't be edited.
        assertEquals(listOf("+33140000000"), numbers())
        // The policy number's row is dimmed to 0.6 alpha, marking it read-only.
        assertEquals(0.6f, rowOf(settingsList(screen), "+33140000000")!!.alpha)

        // Row 0 holds the enable switch. Turning it on raises a permission request, which is
        // answered with allow.
        rowAt(settingsList(screen), 0).findViewById<SwitchCompat>(R.id.settings_switch_item_button).performClick()
        answerPermissions(screen, allow = true)
        assertTrue(dependencies.userManager.getFavoriteContactsSetting().isEnabled)

        // Add one by its number.
        screen.click(R.id.settings_fragment_floating_button)
        screen.type("+33611111111")
        screen.click(R.id.settings_favorite_contacts_edit_submit_button)
        // The new number is stored after the policy number.
        assertEquals(listOf("+33140000000", "+33611111111"), numbers())

        // Edit it: another contact from the address book, another ringtone.
        tap(rowOf(settingsList(screen), "+33611111111"))
        // Both permissions are granted first, so the contacts and ringtone pickers are expected to
        // open rather than a permission prompt.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.READ_EXTERNAL_STORAGE)
        screen.click(R.id.settings_favorite_contacts_contacts_button)
        // Answers the contact pick with a data URI; the fake provider returns its one contact for
        // it, filling the editor's name and number.
        val pick = shadowOf(screen).nextStartedActivityForResult.intent
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, Intent().setData(Uri.parse("content://com.android.contacts/data/5")))
        screen.click(R.id.settings_favorite_contacts_edit_ringtone_input)
        val ringtones = shadowOf(screen).nextStartedActivityForResult.intent
        assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, ringtones.action)
        val picked = Uri.parse("content://media/internal/audio/media/9")
        // The picked URI is returned in the picker's extra and is one of the two sources
        // registered in the before-step.
        shadowOf(screen).receiveResult(ringtones, Activity.RESULT_OK, Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, picked))
        screen.click(R.id.settings_favorite_contacts_edit_submit_button)
        // Index 1, because index 0 stays the policy number; the favourite was replaced, not
        // duplicated.
        val edited = dependencies.userManager.getFavoriteContactsSetting().favoriteContacts[1]
        assertEquals("+33622222222" to "Jeanne Roux", edited.contactInfo.phoneNumber to edited.contactInfo.name)
        assertEquals(picked.toString(), edited.ringtoneInfo.uriString)

        // Delete it.
        tap(rowOf(settingsList(screen), "Jeanne Roux"))
        screen.click(R.id.settings_favorite_contacts_edit_delete_button)
        // Confirms the delete dialog. tap also idles, so the list rebinds before the checks.
        tap((ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE))
        assertEquals(listOf("+33140000000"), numbers())
        // The policy number must appear in exactly one row after the removal.
        assertEquals(1, rows(settingsList(screen)).count { it.contains("+33140000000") })
    }

    @Test
    fun theSilentRingtoneCanBeChosen() {
        val screen = favourites()
        screen.click(R.id.settings_fragment_floating_button)
        screen.type("+33611111111")
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        screen.click(R.id.settings_favorite_contacts_edit_ringtone_input)
        // The picker's "Silent" entry answers with no picked URI.
        shadowOf(screen).receiveResult(shadowOf(screen).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent())
        screen.click(R.id.settings_favorite_contacts_edit_submit_button)
        val silent = dependencies.userManager.getFavoriteContactsSetting().favoriteContacts[1].ringtoneInfo
        // The silent choice stores the localized silent label as its name; it is checked together
        // with the stored URI string.
        assertEquals("" to app.getString(R.string.settings_favorite_contacts_edit_silent_ringtone), silent.uriString to silent.name)
    }

    @Test
    fun theOpenEditorOutlivesARotation() {
        // Built from newIntent directly, not through the settings tab, so the controller can
        // recreate it.
        val controller = Robolectric.buildActivity(FavoriteContactsSettingActivity::class.java,
            FavoriteContactsSettingActivity.newIntent(app)).setup()
        controller.get().run {
            click(R.id.settings_fragment_floating_button)
            type("+33611111111")
            click(R.id.settings_favorite_contacts_edit_submit_button)
            // Reopens the contact just added, so its editor is open when the activity is
            // recreated.
            tap(rowOf(settingsList(this), "+33611111111"))
        }
        // recreate() tears the activity down and rebuilds it from saved state, as a rotation does.
        // The idle lets restored fragments settle.
        val screen = controller.recreate().get()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        // Still editing that contact, its number shown.
        assertEquals("+33611111111", screen.findViewById<LabeledInput>(R.id.settings_favorite_contacts_edit_phone_input).editText.text.toString())
        // Submitting the restored editor must update the existing favourite, so the count stays at
        // two.
        screen.click(R.id.settings_favorite_contacts_edit_submit_button)
        assertEquals(listOf("+33140000000", "+33611111111"), numbers())
        // Back on the list, with nothing left behind it.
        assertEquals(0, screen.supportFragmentManager.backStackEntryCount)
        assertEquals(1, rows(settingsList(screen)).count { it.contains("+33611111111") })
    }

    @Test
    fun aFavouriteNeedsANumberAndThePolicyLimitsTheirCount() {
        val screen = favourites()
        screen.click(R.id.settings_fragment_floating_button)
        // Submitting with no number shows an alert instead of saving.
        screen.click(R.id.settings_favorite_contacts_edit_submit_button)
        val alert = ShadowDialog.getLatestDialog()
        assertTrue(alert.isShowing)
        // texts gathers the texts in the dialog's view tree; the no-number title must be among
        // them.
        assertTrue(texts(alert.window!!.decorView).contains(app.getString(R.string.settings_favorite_contacts_edit_no_phone_number_title)))
        // Dismissed so the editor underneath takes the next input.
        alert.dismiss()
        assertEquals(listOf("+33140000000"), numbers())

        screen.type("+33611111111")
        screen.click(R.id.settings_favorite_contacts_edit_submit_button)
        screen.click(R.id.settings_fragment_floating_button)
        screen.type("+33633333333")
        // Policy number plus two added numbers makes three, the limit.
        screen.click(R.id.settings_favorite_contacts_edit_submit_button)
        // The policy allows 3: a fourth is refused.
        screen.click(R.id.settings_fragment_floating_button)
        // The fourth tap on the floating button only shows the limit toast, formatted with 3.
        assertEquals(String.format(app.getString(R.string.settings_favorite_contacts_limit_toast), 3), ShadowToast.getTextOfLatestToast())
        assertEquals(3, numbers().size)
        // No editor opened, so no submit button is in the view tree.
        assertEquals(null, screen.findViewById<Button>(R.id.settings_favorite_contacts_edit_submit_button))
    }
}
