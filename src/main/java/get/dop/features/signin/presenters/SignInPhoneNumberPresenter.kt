/*
 * Checks the entered number against the chosen country and hands it to the process presenter, or
 * makes the view show live errors.
 */
package get.dop.features.signin.presenters

import android.telephony.PhoneNumberUtils

import com.prilavel.messaging.features.commons.presenter.BasePresenter

import get.dop.core.entities.user.PhoneNumber
import get.dop.features.signin.SignInContracts

class SignInPhoneNumberPresenter(view: SignInContracts.PhoneNumberView, private val processPresenter: SignInContracts.ProcessPresenter, private val initPhoneNumber: PhoneNumber? = null) :
    BasePresenter<SignInContracts.PhoneNumberView>(view), SignInContracts.PhoneNumberPresenter {

    override fun onViewCreated() {
        super.onViewCreated()
        // Fills the input with the raw text of a number from an earlier step, if there is one.
        mView.init(defaultPhoneNumber = initPhoneNumber?.rawValue)
    }

    override fun onCguClicked() {
        mView.goToCgu()
    }

    override fun onSubmitClicked(phoneNumber: String, countryCode: String) {
        // Formatting serves only as a validity test: null means the number cannot be parsed for
        // that country, and the stored PhoneNumber keeps the raw text and ISO code rather than the
        // E.164 result.
        val normalizedNumber = PhoneNumberUtils.formatNumberToE164(phoneNumber, countryCode)
        if (normalizedNumber != null) {
            val phoneNumberObject = PhoneNumber(rawValue = phoneNumber, codeIso = countryCode)
            processPresenter.onPhoneNumberChosen(phoneNumber = phoneNumberObject)
        } else {
            mView.enablePhoneNumberLiveError()
        }
    }
}
