/*
 * Forwards the activation step's click to the shared sign-in process presenter and keeps no state
 * of its own.
 */
package get.dop.features.signin.presenters

import com.prilavel.messaging.features.commons.presenter.BasePresenter

import get.dop.features.signin.SignInContracts

class SignInActivationPresenter(view: SignInContracts.ActivationView, private val processPresenter: SignInContracts.ProcessPresenter) :
    BasePresenter<SignInContracts.ActivationView>(view), SignInContracts.ActivationPresenter {

    override fun onActivationClicked() {
        processPresenter.onActivationClicked()
    }
}
