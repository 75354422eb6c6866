/*
 * Passes the code step's submit and resend actions straight to the shared process presenter; the
 * entered code is forwarded without any check here.
 */
package get.dop.features.signin.presenters

import com.prilavel.messaging.features.commons.presenter.BasePresenter

import get.dop.features.signin.SignInContracts

class SignInCodePresenter(view: SignInContracts.CodeView, private val processPresenter: SignInContracts.ProcessPresenter) :
    BasePresenter<SignInContracts.CodeView>(view), SignInContracts.CodePresenter {

    override fun onSubmitClicked(code: String) {
        processPresenter.onCodeChosen(code = code)
    }

    override fun onResendCodeClicked() {
        processPresenter.onResendCodeAsked()
    }
}
