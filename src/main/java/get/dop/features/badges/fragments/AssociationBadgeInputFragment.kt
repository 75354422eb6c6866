/*
 * Collects up to four upper-case characters for a badge and hands them to a presenter when submit
 * is tapped. onCreateView inflates the layout, and onActivityCreated then builds the presenter
 * from the host activity's presenter, the app's badge manager and a ResourcesManager, configures
 * the edit text and wires both buttons. Later lifecycle events are forwarded to that presenter,
 * which in turn calls showError to show or hide the message below the field.
 */
package get.dop.features.badges.fragments

import android.os.Bundle
import android.text.InputFilter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import com.prilavel.messaging.features.commons.BaseFragment

import get.dop.DopApplication
import get.dop.R
import get.dop.core.managers.ResourcesManager
import get.dop.features.badges.presenters.AssociationBadgeInputPresenter
import get.dop.features.badges.presenters.AssociationContract

class AssociationBadgeInputFragment : BaseFragment(),
    AssociationContract.BadgeInputView
{
    companion object
    {
        fun newInstance(): AssociationBadgeInputFragment
        {
            return AssociationBadgeInputFragment()
        }
    }

    // Assigned only in onActivityCreated; onResume and onDestroyView read it, so they depend on
    // that method having run first.
    private lateinit var mPresenter: AssociationContract.BadgeInputPresenter

    // Resolved on first access, which must come after onCreateView has returned the layout, and
    // again for each new layout; before the first layout they throw.
    private val mInputText: EditText by viewById(R.id.association_badge_input_edit_text)
    private val mIndicationButton: Button by viewById(R.id.association_badge_input_indication_button)
    private val mSubmitButton: Button by viewById(R.id.association_launch_start_scan_button)
    private val mErrorTextView: TextView by viewById(R.id.association_badge_input_error_text)


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View?
    {
        super.onCreateView(inflater, container, savedInstanceState)

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.association_badge_input_fragment, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?)
    {
        super.onActivityCreated(savedInstanceState)

        val dependencies = DopApplication.getInstance().dependencies
        val parentPresenter =
            (activity as AssociationContract.ProcessView).getPresenter()
        mPresenter = AssociationBadgeInputPresenter(
            this,
            parentPresenter,
            dependencies.badgeManager,
            ResourcesManager(context!!)
        )

        mInputText.isSingleLine = true
        mInputText.imeOptions = EditorInfo.IME_ACTION_DONE
        // The filters run in order and replace any set in the layout: typing "ab12x" becomes
        // "AB12X" and is then cut to "AB12".
        mInputText.filters = arrayOf<InputFilter>(InputFilter.AllCaps(), InputFilter.LengthFilter(4))
        mInputText.requestFocus()

        mIndicationButton.setOnClickListener {
            mPresenter.onIndicationClicked()
        }
        mSubmitButton.setOnClickListener {
            // The text is read at tap time, so the presenter always gets the current value of at
            // most four characters.
            mPresenter.onSubmitClicked(mInputText.text.toString())
        }

        // Called after the listeners are attached, so any state the presenter sets here sees a
        // fully wired view.
        mPresenter.onViewCreated()
    }

    override fun onResume()
    {
        super.onResume()
        mPresenter.onViewResumed()
    }

    override fun onDestroyView()
    {
        super.onDestroyView()
        mPresenter.onViewDestroyed()
    }

    override fun showError(message: String?)
    {
        // Both null and "" hide the view with GONE, so it takes no space; any other message is
        // shown.
        if (message.isNullOrEmpty())
        {
            mErrorTextView.visibility = View.GONE
            return
        }

        mErrorTextView.visibility = View.VISIBLE
        mErrorTextView.text = message
    }
}
