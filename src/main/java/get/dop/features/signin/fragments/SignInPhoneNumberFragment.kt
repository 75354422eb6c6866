/*
 * Shows the phone-number step of sign-in and relays its input to a presenter created in
 * onActivityCreated, which receives the number given to newInstance and the shared process
 * presenter from the base step fragment. Clicks on the terms text and the submit button go to the
 * presenter, which calls back into init, enablePhoneNumberLiveError and goToCgu. The presenter and
 * settings manager are lateinit, so those callbacks and onDestroyView need onActivityCreated to
 * have run first.
 */
package get.dop.features.signin.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import get.dop.DopApplication
import get.dop.R
import get.dop.core.entities.user.PhoneNumber
import get.dop.core.managers.SettingsManager
import get.dop.features.commons.views.HeaderView
import get.dop.features.commons.views.PhoneInputView
import get.dop.features.signin.SignInContracts
import get.dop.features.signin.presenters.SignInPhoneNumberPresenter
import get.dop.utils.SystemUtils
import get.dop.utils.decodeHtmlString

class SignInPhoneNumberFragment : SignInBaseStepFragment(), SignInContracts.PhoneNumberView {

    companion object {
        val TAG = "SignInPhoneNumberFragment"
        private const val PHONE_NUMBER_KEY = "PHONE_NUMBER_KEY"

        /**
         * The number goes into arguments rather than a field, so it can still be read in
         * onActivityCreated after the system recreates the fragment; with null, no arguments
         * Bundle is set and that later read yields null.
         */
        fun newInstance(phoneNumber: PhoneNumber? = null): SignInPhoneNumberFragment {
            val returnedInstance = SignInPhoneNumberFragment()
            if (phoneNumber != null) {
                returnedInstance.arguments = Bundle().apply { putParcelable(PHONE_NUMBER_KEY, phoneNumber) }
            }
            return returnedInstance
        }
    }

    private lateinit var mPresenter: SignInContracts.PhoneNumberPresenter
    private lateinit var mSettingsManager: SettingsManager
    /**
     * Each view is looked up in the current layout, again once the layout is created anew, so
     * first access must come after onCreateView has returned the layout.
     */
    private val mPhoneInputView: PhoneInputView by viewById(R.id.sign_in_phone_input_view)
    private val mCguTextView: TextView by viewById(R.id.sign_in_phone_cgu_description)
    private val mSubmitButton: Button by viewById(R.id.sign_in_phone_input_submit_button)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The base class's result is ignored; this step's own layout is inflated without attaching
        // it, because the fragment manager adds it to the container.
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.sign_in_phone_input_fragment, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Null when newInstance got no number, in which case init leaves the input empty.
        val phoneNumber = arguments?.getParcelable<PhoneNumber>(PHONE_NUMBER_KEY)
        mSettingsManager = DopApplication.getInstance().dependencies.settingsManager
        mPresenter = SignInPhoneNumberPresenter(this, mProcessPresenter, phoneNumber)

        mHeaderView.setBackground(HeaderView.BLUE_DARK)
        mHeaderView.titleTextView.text = getString(R.string.sign_in_phone_number_title)
        mPhoneInputView.requestFocus()
        mCguTextView.text = decodeHtmlString(getString(R.string.sign_in_cgu_description))
        mCguTextView.setOnClickListener { mPresenter.onCguClicked() }
        mSubmitButton.setOnClickListener {
            // Reads the input's text and country at click time, not the phoneNumber argument read
            // above.
            mPresenter.onSubmitClicked(phoneNumber = mPhoneInputView.phoneNumber, countryCode = mPhoneInputView.currentCountryCode)
        }
        // Called last because the presenter answers with init, which needs the listeners and views
        // set up above.
        mPresenter.onViewCreated()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        mPhoneInputView.clearFocus()
        mPresenter.onViewDestroyed()
    }

    override fun init(defaultPhoneNumber: String?) {
        mPhoneInputView.initCountries(activity!!)
        // Only non-empty text is written, so a null or empty default keeps whatever the input
        // already shows.
        if (false == defaultPhoneNumber.isNullOrEmpty()) {
            mPhoneInputView.inputTextView.setText(defaultPhoneNumber, TextView.BufferType.EDITABLE)
        }
    }

    override fun enablePhoneNumberLiveError() {
        mPhoneInputView.setErrorEnabled(true)
    }

    override fun goToCgu() {
        val appLinksDefinition = mSettingsManager.getAppLinksDefinition()
        // context!! throws if the fragment is no longer attached when the link is opened.
        SystemUtils.startUrl(context!!, appLinksDefinition.cgu)
    }
}
