/*
 * Drives the screen that adds, edits or deletes one favorite contact in the stored
 * favorite-contacts list. The constructor fixes the target index: the given position when editing,
 * or the list size when adding, which onSubmitClicked treats as an append. The chosen contact and
 * ringtone stay in fields that the picker callbacks update, and they reach the stored setting only
 * on submit. Deletion removes the entry at the target index and saves the list.
 */
package get.dop.features.settings.presenters

import android.net.Uri
import android.telephony.PhoneNumberUtils
import com.prilavel.messaging.features.commons.presenter.BasePresenter
import get.dop.core.entities.settings.ContactInfo
import get.dop.core.entities.settings.FavoriteContact
import get.dop.core.entities.settings.RingtoneInfo
import get.dop.core.managers.HardwareManager
import get.dop.core.managers.UserManager

class FavoriteContactsEditSettingPresenter constructor(
    view: FavoriteContactsSettingContract.EditView,
    private val userManager: UserManager,
    hardwareManager: HardwareManager,
    val favoriteContactPosition: Int? = null,
) : BasePresenter<FavoriteContactsSettingContract.EditView>(view), FavoriteContactsSettingContract.EditPresenter {

    /**
     * This is the index in favoriteContacts that submit or delete acts on. For a new contact it
     * equals the list size at construction.
     */
    private var mPosition: Int
    /**
     * Null until a contact is picked when adding. Submit will not save while it is null.
     */
    private var mSelectedContact: ContactInfo?
    private var mSelectedRingtone: RingtoneInfo

    init {
        val currentFavoriteContacts = userManager.getFavoriteContactsSetting()
        // Request to edit a favorite contact
        if (favoriteContactPosition != null) {
            mPosition = favoriteContactPosition
            // The position must be a valid index into the stored list, or this line throws
            // IndexOutOfBoundsException.
            mSelectedContact = currentFavoriteContacts.favoriteContacts[mPosition].contactInfo
            mSelectedRingtone = currentFavoriteContacts.favoriteContacts[mPosition].ringtoneInfo
        } else {
            mSelectedRingtone = hardwareManager.getDefaultRingtone()
            mSelectedContact = null

            // Example: with three stored favorites the position becomes 3, so submit appends the
            // contact instead of replacing one.
            mPosition = currentFavoriteContacts.favoriteContacts.size
        }
    }

    override fun onViewCreated() {
        super.onViewCreated()

        mSelectedContact?.let {
            showContact(it)
        }

        mView.showRingtone(mSelectedRingtone.name)
        // Only an entry that already exists can be deleted.
        mView.setDeletable(favoriteContactPosition != null)
    }

    /************ EditPresenter ****************/
    override fun onAddressBookClicked() {
        mView.showAddressBookPicker()
    }

    override fun onCancelClicked() {
        mView.goToBack()
    }

    override fun onContactSelected(phoneNumber: String, name: String?) {
        // If PhoneNumberUtils.compare finds the picked number equal to the current one, the
        // current contact and its name stay as they are.
        if (mSelectedContact != null && PhoneNumberUtils.compare(mSelectedContact?.phoneNumber, phoneNumber))
            return

        mSelectedContact = ContactInfo(
            phoneNumber = phoneNumber,
            name = name
        )
        showContact(mSelectedContact!!)
    }

    override fun onConfirmDeletionClicked() {
        val currentFavoriteContacts = userManager.getFavoriteContactsSetting()
        // Works on a fresh read of the setting: it removes the entry at mPosition and then saves
        // that same object.
        currentFavoriteContacts.favoriteContacts.removeAt(mPosition)
        userManager.updateFavoriteContactsSetting(currentFavoriteContacts)
        mView.goToBack()
    }

    override fun onDeletionClicked() {
        mView.alertConfirmToDelete()
    }

    override fun onRingtoneClicked() {
        mView.showRingtonePicker()
    }

    override fun onRingtoneSelected(uri: Uri, name: String) {
        // The ringtone is kept as its URI string plus a display name.
        mSelectedRingtone = RingtoneInfo(uriString = uri.toString(), name = name)
        mView.showRingtone(name)
    }

    override fun onSubmitClicked() {
        if (mSelectedContact != null) {
            val favoriteContact = FavoriteContact(contactInfo = mSelectedContact!!, ringtoneInfo = mSelectedRingtone)
            val currentFavoriteContacts = userManager.getFavoriteContactsSetting()
            // A position equal to the current size means a new entry, so it is appended; any other
            // position overwrites that slot.
            if (mPosition == currentFavoriteContacts.favoriteContacts.size)
                currentFavoriteContacts.favoriteContacts.add(favoriteContact)
            else
                currentFavoriteContacts.favoriteContacts[mPosition] = favoriteContact
            userManager.updateFavoriteContactsSetting(currentFavoriteContacts)
            mView.goToBack()
        } else {
            mView.alertNoPhoneNumber()
        }
    }

    /************ Private Methods ****************/
    private fun showContact(contactInfo: ContactInfo) {
        mView.showContactName(contactInfo.name)
        mView.showPhoneNumber(contactInfo.phoneNumber)
    }
}
