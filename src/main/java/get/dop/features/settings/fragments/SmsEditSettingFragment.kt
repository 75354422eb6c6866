/*
 * Lets the user edit an SMS message text. onCreateView inflates the layout, then onActivityCreated
 * fetches the user manager, builds the presenter and wires the submit and cancel buttons to it.
 * The presenter fills the field through showContent and showMessageHint. On submit it receives the
 * field's current text as a string. goToBack hides the keyboard before performing a back press on
 * the activity.
 */
package get.dop.features.settings.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import com.prilavel.messaging.features.commons.BaseFragment

import get.dop.DopApplication
import get.dop.R
import get.dop.core.managers.UserManager
import get.dop.features.settings.presenters.SmsEditSettingPresenter
import get.dop.features.settings.presenters.SmsSettingContract

class SmsEditSettingFragment : BaseFragment(), SmsSettingContract.EditView {

    private lateinit var mPresenter: SmsSettingContract.EditPresenter
    /**
     * Found in the current layout, and again when it is created anew; the first use throws if no
     * view exists yet, so it must not be read before onCreateView returns.
     */
    private val mEditText: EditText by viewById(R.id.settings_sms_edit_text)
    /**
     * Fetched in generateDependencies and handed to the presenter, so it must be set before the
     * presenter is built.
     */
    private lateinit var mUserManager: UserManager

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.settings_sms_edit_fragment, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Must run before the presenter is constructed, because the constructor reads
        // mUserManager.
        generateDependencies()
        mPresenter = SmsEditSettingPresenter(this, requireContext(), mUserManager)

        // requireView succeeds here because onCreateView has already returned the inflated layout.
        requireView().findViewById<Button>(R.id.settings_sms_edit_submit_button).setOnClickListener {
            // The text is read when the button is clicked, not when the listener is attached, so
            // the latest edits are submitted.
            mPresenter.onSubmitClicked(mEditText.text.toString())
        }

        requireView().findViewById<Button>(R.id.settings_sms_edit_cancel_button).setOnClickListener {
            mPresenter.onCancelClicked()
        }

        mPresenter.onViewCreated()
    }

    override fun onResume() {
        super.onResume()
        mPresenter.onViewResumed()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        mPresenter.onViewDestroyed()
    }

    override fun showContent(message: String) {
        // An EDITABLE buffer lets the user keep editing the text placed in the field.
        mEditText.setText(message, TextView.BufferType.EDITABLE)
    }

    override fun showMessageHint(hint: String) {
        mEditText.hint = hint
    }

    override fun goToBack() {
        // The keyboard is hidden before leaving, while the fragment's view is still attached.
        hideKeyboard()
        requireActivity().onBackPressed()
    }

    private fun generateDependencies() {
        // Only the user manager is taken from the application dependencies; the context is passed
        // to the presenter directly.
        mUserManager = DopApplication.getInstance().dependencies.userManager
    }

    companion object {
        fun newInstance(): SmsEditSettingFragment {
            return SmsEditSettingFragment()
        }
    }
}
