/*
 * Declares the view and presenter contracts for a sign-in flow with several steps. A single
 * process view and presenter pair moves between the phone number, code, mail and activation steps,
 * and shows loading, dialogs and navigation. Each step then has its own input view and presenter
 * pair. Step presenters receive the raw field input, while the process presenter receives the
 * chosen values, dialog answers and the permission result.
 */
package get.dop.features.signin

import get.dop.core.entities.user.PhoneNumber
import get.dop.features.commons.BaseContract

interface SignInContracts : BaseContract {

    interface ProcessView: BaseContract.View {
        fun getProcessPresenter(): ProcessPresenter
        /**
         * A current value of 0 hides the indicator; any other value shows max positions with
         * current selected.
         */
        fun showStep(current: Int, max: Int)
        fun showPhoneNumberView(phoneNumber: PhoneNumber? = null)
        fun showCodeView()
        fun showMailView()
        fun showActivationView()
        fun showLoading(message: String)
        fun hideLoading()
        /**
         * When primaryButton is null, the dialog gets a plain OK button that only dismisses.
         */
        fun showError(title: String, message: String, primaryButton: Pair<String, (() -> Unit)>? = null)
        fun askResendCode()
        fun askPermissions()
        fun goToHome()
        fun goToHelp()
        fun goToBack()
        fun alertNoConnectivity()
    }

    interface ProcessPresenter: BaseContract.Presenter {
        /**
         * Receives true when the user accepts the resend dialog and false when they cancel it.
         */
        fun onResendCodeResult(result: Boolean)
        fun onBackPressed()
        fun onPhoneNumberChosen(phoneNumber: PhoneNumber)
        fun onCodeChosen(code: String)
        fun onMailChosen(mail: String? = null)
        fun onActivationClicked()
        /**
         * Receives true only when the permissions screen returns a successful result code.
         */
        fun onPermissionResult(isGranted: Boolean)
        fun onResendCodeAsked()
        fun onHelpClicked()
    }

    /**
     * Marker type shared by the four step views; it adds no members of its own.
     */
    interface InputView : BaseContract.View

    interface PhoneNumberView : InputView {
        fun enablePhoneNumberLiveError()
        fun init(defaultPhoneNumber: String? = null)
        fun goToCgu()
    }

    interface PhoneNumberPresenter: BaseContract.Presenter {
        fun onSubmitClicked(phoneNumber: String, countryCode: String)
        fun onCguClicked()
    }

    interface CodeView : InputView

    interface CodePresenter : BaseContract.Presenter {
        fun onSubmitClicked(code: String)
        fun onResendCodeClicked()
    }

    interface MailView : InputView {
        fun detectInvalidMailInLive()
        fun showInvalidMailError(enabled: Boolean)
    }

    interface MailPresenter : BaseContract.Presenter {
        fun onSkipClicked()
        fun onSubmitClicked(mail: String)
        fun onMailChanges(mail: String)
    }

    interface ActivationView : InputView

    interface ActivationPresenter : BaseContract.Presenter {
        fun onActivationClicked()
    }
}
