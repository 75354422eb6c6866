package get.dop.features.about

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import com.prilavel.messaging.features.commons.BaseFragment

import get.dop.DopApplication
import get.dop.R
import get.dop.utils.isValidMail

import io.reactivex.schedulers.Schedulers

import timber.log.Timber

class EditEmailFragment : BaseFragment(), TextWatcher {

    companion object {
        fun newInstance() = EditEmailFragment()
    }

    // -- views -- //

    // Each view is looked up on first access and again for each new view, so it must not be
    // touched before onCreateView has returned a view.
    private val mEditText: EditText by viewById(R.id.sign_in_email_edit_text)

    private val mErrorTextView: TextView by viewById(R.id.sign_in_email_error)

    private val mSubmitButton: Button by viewById(R.id.sign_in_email_submit_button)


    // -- members -- //

    val dependencies = DopApplication.getInstance().dependencies

    val mHardwareManager = dependencies.hardwareManager

    val sessionStore = dependencies.sessionStore

    /**
     * Read once when the fragment is constructed. The !! throws if the session store holds no
     * current user.
     */
    var currentUser = sessionStore.currentUser().get()!!

    protected lateinit var parentActivity : EditEmailActivity

    override fun onCreateView(inf: LayoutInflater, parent: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inf.inflate(R.layout.edit_email_fragment, parent, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        detectInvalidMailInLive()

        mEditText.setText(currentUser.mail)
        mEditText.requestFocus()

        mSubmitButton.setOnClickListener { onSubmitClicked(mEditText.text.toString()) }

        // Must be set before a submit can complete. The cast fails if this fragment is hosted by
        // any other activity.
        this.parentActivity= activity as EditEmailActivity

    }

    override fun onDestroyView() {
        super.onDestroyView()
        mEditText.clearFocus()
    }


    // -- methods -- //

    private fun onSubmitClicked(mail: String) {
        if (isValidMail(mail)) {
            onMailChosen(mail)
        } else {
            detectInvalidMailInLive()
            showInvalidMailError(true)
        }
    }

    private fun detectInvalidMailInLive() {
        // live validation
        mEditText.addTextChangedListener(this)
    }

    private fun showInvalidMailError(enabled: Boolean) {
        // INVISIBLE keeps the error's layout space, so showing it does not shift the form.
        mErrorTextView.visibility = if (enabled) View.VISIBLE else View.INVISIBLE
    }

    override fun afterTextChanged(s: Editable?) {
        showInvalidMailError(!isValidMail(s.toString()))
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        // do nothing
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // do nothing
    }

    private fun onMailChosen(mail: String) {
        if (!mail.isEmpty()) {

            // The local user is updated before the network call, so the new mail stays stored even
            // if sending fails.
            sessionStore.currentUser().set(currentUser.copy(mail = mail))

            // Re-read so the user that is sent matches exactly what the store now holds.
            currentUser= sessionStore.currentUser().get()!!

            // There is no observeOn, so both callbacks run off the main thread. EditEmailActivity
            // posts its UI work to its handler for that reason. The send goes on when the screen
            // is left, so the mail still reaches the server, but a screen that is gone is not told.
            mHardwareManager.sendPhoneInformation(currentUser).subscribeOn(Schedulers.io()).subscribe(
                {

                    Timber.d("onMessageReceived: sendPhoneInformation: complete")

                    if (isAdded) parentActivity.edit_email_success()

                },
                {
                    Timber.w("onMessageReceived: sendPhoneInformation: error: ${it.message}")

                    // A null message becomes the text "null" in the toast.
                    if (isAdded) parentActivity.edit_email_error(it.message.toString())
                }
            )


        } else {
            Timber.d("onMailChosen: no mail chosen")
        }

    }
}
