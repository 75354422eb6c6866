/*
 * Drives the screen that edits the SMS auto-reply message: on creation it fills the hint and any
 * stored message, and on submit it saves the text and closes. Each step reads the setting anew
 * from userManager instead of keeping a copy.
 */
package get.dop.features.settings.presenters

import android.content.Context

import com.prilavel.messaging.features.commons.presenter.BasePresenter

import get.dop.core.managers.UserManager

class SmsEditSettingPresenter(
    view: SmsSettingContract.EditView,
    private val context: Context,
    private val userManager: UserManager
) :
    BasePresenter<SmsSettingContract.EditView>(view), SmsSettingContract.EditPresenter {

    override fun onViewCreated() {
        super.onViewCreated()
        // The hint shows the default text, which is what gets sent when the field is left blank.
        userManager.getSmsAutoReplySetting().apply {
            mView.showMessageHint(getDefaultMessage(context))
        }
        // A null or empty stored message leaves the field empty, so only the hint is seen.
        userManager.getSmsAutoReplySetting().message.let { message ->
            if (message?.isNotEmpty() == true) {
                mView.showContent(message)
            }
        }

    }

    override fun onSubmitClicked(message: String) {
        // A blank message is stored as null so the default message is used
        val messageToStore = message.takeIf { it.trim().isNotEmpty() }
        userManager.getSmsAutoReplySetting().apply {
            // Only the message changes in the copy; every other value comes from the stored
            // setting.
            userManager.updateSmsAutoReplySetting(copy(message = messageToStore))
        }
        mView.goToBack()
    }

    override fun onCancelClicked() {
        mView.goToBack()
    }

}
