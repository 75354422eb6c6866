/*
 * Shows the verification code step of sign-in: it inflates its layout, styles the shared header
 * blue, and passes the entered code and resend requests to a code presenter. As in the other
 * steps, the presenter is created only after the base fragment has picked up the process
 * presenter. It is notified once the wiring is done and told when the view is destroyed.
 */
package get.dop.features.signin.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import get.dop.R
import get.dop.features.commons.views.CodeInputView
import get.dop.features.commons.views.HeaderView
import get.dop.features.signin.SignInContracts
import get.dop.features.signin.presenters.SignInCodePresenter

class SignInCodeFragment : SignInBaseStepFragment(), SignInContracts.CodeView {

    companion object {
        /** Factory method */
        fun newInstance(): SignInCodeFragment = SignInCodeFragment()
    }

    /** Local reference of presenter */
    private lateinit var mPresenter: SignInContracts.CodePresenter
    /** Views */
    private val mCodeInputView: CodeInputView by viewById(R.id.sign_in_code_input_view)
    private val mSubmitButton: Button by viewById(R.id.sign_in_code_submit_button)
    private val mResendCodeButton: Button by viewById(R.id.sign_in_code_resend_button)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.sign_in_code_fragment, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Relies on super.onActivityCreated having already set mProcessPresenter from the host
        // activity.
        mPresenter = SignInCodePresenter(this, mProcessPresenter)

        // Configure style
        mHeaderView.setBackground(HeaderView.BLUE)
        mHeaderView.titleTextView.text = getString(R.string.sign_in_code_title)
        mCodeInputView.requestFocus()
        // The code is read when the button is clicked, so the presenter gets whatever the input
        // view holds at that moment.
        mSubmitButton.setOnClickListener { mPresenter.onSubmitClicked(mCodeInputView.code) }
        mResendCodeButton.setOnClickListener { mPresenter.onResendCodeClicked() }
        mPresenter.onViewCreated()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        mCodeInputView.clearFocus()
        mPresenter.onViewDestroyed()
    }
}
