/*
 * Extends the settings contract for SMS auto-reply: the main view also asks for the contact and
 * call log permissions and opens the message editor, while EditView and EditPresenter cover the
 * editor screen. PreviewData is a row placed in the same showSettings list, showing the message
 * with an edit action.
 */
package get.dop.features.settings.presenters

import get.dop.features.commons.BaseContract

interface SmsSettingContract {

    interface View : SettingsContract.View {
        fun goToEditMessage()
        fun askContactPermission()
        fun askCallLogPermission()
    }

    interface Presenter : SettingsContract.Presenter {
        fun onEditMessageClicked()
        /**
         * Receives the answer to the contact permission request; isGranted also becomes the stored
         * enabled flag.
         */
        fun onSmsPermissionResult(isGranted: Boolean)
    }

    interface ProcessView : BaseContract.View {
        fun showPreview()
        fun showEditMessage()
    }

    class PreviewData(
        val message: String,
        val isEnabled: Boolean,
        val editClickListener: () -> Unit
    ) : SettingsContract.ItemData()

    interface EditView : BaseContract.View {
        fun showMessageHint(hint: String)
        fun showContent(message: String)
        fun goToBack()
    }

    interface EditPresenter : SettingsContract.Presenter {
        fun onSubmitClicked(message: String)
        fun onCancelClicked()
    }
}
