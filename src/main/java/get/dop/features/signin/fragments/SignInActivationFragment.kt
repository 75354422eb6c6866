/*
 * Shows the account activation step of sign-in: it inflates its layout, gives the shared header a
 * lighter blue style and title, and sends submit clicks to an activation presenter. The presenter
 * is built in onActivityCreated from this view and the process presenter that the base step
 * fragment takes from the host activity. The presenter is then told the view is ready, and it is
 * told again when the view is destroyed.
 */
package get.dop.features.signin.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import get.dop.R
import get.dop.features.commons.views.HeaderView
import get.dop.features.signin.SignInContracts
import get.dop.features.signin.presenters.SignInActivationPresenter

class SignInActivationFragment : SignInBaseStepFragment(), SignInContracts.ActivationView {

    companion object {
        /** Factory method */
        fun newInstance(): SignInActivationFragment = SignInActivationFragment()
    }

    /** Local reference of presenter */
    private lateinit var mPresenter: SignInContracts.ActivationPresenter
    /** Views */
    private val mSubmitButton: Button by viewById(R.id.sign_in_activation_submit_button)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.sign_in_activation_fragment, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Must come after super.onActivityCreated, which assigns mProcessPresenter; if the host
        // activity is not a ProcessView, that property stays unset and reading it here throws.
        mPresenter = SignInActivationPresenter(this, mProcessPresenter)

        // Configure style
        mHeaderView.setBackground(HeaderView.BLUE_LIGHTER)
        mHeaderView.titleTextView.text = getString(R.string.sign_in_user_activation_title)
        mSubmitButton.setOnClickListener { mPresenter.onActivationClicked() }
        mPresenter.onViewCreated()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        mPresenter.onViewDestroyed()
    }
}
