/*
 * Declares the contracts between presenters and views for the favorite-contacts list screen, its
 * edit screen and a host view that shows one or the other, plus a row type that previews a
 * contact. EditPresenter handles the edit screen's clicks and picker results. EditView is what
 * that presenter calls to show values, alerts and pickers.
 */
package get.dop.features.settings.presenters

import android.net.Uri
import get.dop.features.commons.BaseContract

interface FavoriteContactsSettingContract {

    interface Presenter : SettingsContract.Presenter {
        /**
         * Receives the outcome of the call log permission request as a boolean.
         */
        fun onCallLogPermissionResult(isGranted: Boolean)
    }

    interface ProcessView : BaseContract.View {
        fun showSetting()

        /**
         * A null position means a new contact. The edit presenter treats a non-null value as an
         * index into the stored list.
         */
        fun showEditSetting(position: Int? = null)
    }

    interface View : SettingsContract.View {
        fun goToAddFavoriteContact()
        fun goToEditFavoriteContact(position: Int? = null)
        fun goToBack()
        fun askCallLogPermission()
    }


    interface EditPresenter : SettingsContract.Presenter {
        fun onAddressBookClicked()
        fun onCancelClicked()
        fun onContactSelected(phoneNumber: String, name: String?)
        fun onConfirmDeletionClicked()
        fun onDeletionClicked()
        fun onRingtoneClicked()
        fun onRingtoneSelected(uri: Uri, name: String)
        fun onSubmitClicked()
    }

    interface EditView : BaseContract.View {
        fun alertConfirmToDelete()
        fun alertNoPhoneNumber()
        fun goToBack()
        fun setDeletable(isDeletable: Boolean)
        fun showAddressBookPicker()
        fun showContactName(name: String?)
        fun showPhoneNumber(phoneNumber: String?)
        fun showRingtone(ringtone: String?)
        fun showRingtonePicker()
    }

    /**
     * Row holding a phone number, an optional name and an optional click handler.
     */
    class PreviewData constructor(
        val phoneNumber: String,
        val contactName: String? = null,
        val clickListener: (() -> Unit)? = null
    ) : SettingsContract.ItemData()

}
