/*
 * Shows the e-mail step of sign-in, where the user can submit an address or skip, with an error
 * line under the field. Clicks pass the typed text, or a skip, to a mail presenter, which is built
 * once the base fragment has the process presenter. The presenter can turn on live checking by
 * calling detectInvalidMailInLive. After that, every edit reaches it through afterTextChanged, and
 * it answers through showInvalidMailError.
 */
package get.dop.features.signin.fragments

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import get.dop.R
import get.dop.features.commons.views.HeaderView
import get.dop.features.signin.SignInContracts
import get.dop.features.signin.presenters.SignInMailPresenter

class SignInMailFragment : SignInBaseStepFragment(), SignInContracts.MailView, TextWatcher {

    companion object {
        /** Factory method */
        fun newInstance(): SignInMailFragment = SignInMailFragment()
    }

    /** Local reference of presenter */
    private lateinit var mPresenter: SignInContracts.MailPresenter
    /** Views */
    private val mEditText: EditText by viewById(R.id.sign_in_email_edit_text)
    private val mErrorTextView: TextView by viewById(R.id.sign_in_email_error)
    private val mSubmitButton: Button by viewById(R.id.sign_in_email_submit_button)
    private val mSkipButton: Button by viewById(R.id.sign_in_email_skip_button)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.sign_in_mail_fragment, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        mPresenter = SignInMailPresenter(this, mProcessPresenter)

        // Configure style
        mHeaderView.setBackground(HeaderView.BLUE_LIGHT)
        mHeaderView.titleTextView.text = getString(R.string.sign_in_mail_title)
        mEditText.requestFocus()
        // The text is read when the button is clicked and turned into a plain String before it
        // reaches the presenter.
        mSubmitButton.setOnClickListener { mPresenter.onSubmitClicked(mEditText.text.toString()) }
        mSkipButton.setOnClickListener { mPresenter.onSkipClicked() }
        mPresenter.onViewCreated()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        mEditText.clearFocus()
        mPresenter.onViewDestroyed()
    }

    /** Registers this fragment as text watcher so the mail is checked while typing */
    override fun detectInvalidMailInLive() = mEditText.addTextChangedListener(this)

    /** Shows or hides the invalid mail error */
    override fun showInvalidMailError(enabled: Boolean) {
        // INVISIBLE rather than GONE keeps the error's space in the layout, so showing or hiding
        // it does not shift the views below.
        mErrorTextView.visibility = if (enabled) View.VISIBLE else View.INVISIBLE
    }

    override fun afterTextChanged(s: Editable?) {
        // Sends the whole current text after each change, not just the edited range; this is the
        // only watcher callback that does anything.
        mPresenter.onMailChanges(s.toString())
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        // Empty
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // Empty
    }
}
