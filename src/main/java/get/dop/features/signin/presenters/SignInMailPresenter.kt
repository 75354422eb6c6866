/*
 * Checks the mail step's input and passes a valid address, or none when skipped, to the process
 * presenter.
 */
package get.dop.features.signin.presenters

import com.prilavel.messaging.features.commons.presenter.BasePresenter

import get.dop.features.signin.SignInContracts
import get.dop.utils.isValidMail

class SignInMailPresenter(view: SignInContracts.MailView, private val processPresenter: SignInContracts.ProcessPresenter) :
    BasePresenter<SignInContracts.MailView>(view), SignInContracts.MailPresenter {

    private var mSubmitClickedAtLeastOnce = false

    override fun onMailChanges(mail: String) {
        val isValidMail = mail.isValidMail()
        mView.showInvalidMailError(!isValidMail)
    }

    override fun onSubmitClicked(mail: String) {
        val isValidMail = mail.isValidMail()
        if (isValidMail) {
            processPresenter.onMailChosen(mail = mail)
        } else if (false == mSubmitClickedAtLeastOnce) {
            mView.detectInvalidMailInLive()
            onMailChanges(mail = mail)
        }
        mSubmitClickedAtLeastOnce = true
    }

    override fun onSkipClicked() {
        processPresenter.onMailChosen()
    }
}
