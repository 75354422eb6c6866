package get.dop.features.signin.fragments

import android.os.Bundle

import com.prilavel.messaging.features.commons.BaseFragment

import get.dop.R
import get.dop.features.commons.views.HeaderView
import get.dop.features.signin.SignInContracts

/**
 * Base Fragment representing one step.
 * Keeps a reference to the parent presenter
 *
 */
abstract class SignInBaseStepFragment : BaseFragment() {

    /** Reference to parent presenter */
    protected lateinit var mProcessPresenter: SignInContracts.ProcessPresenter
    /** Header view */
    protected val mHeaderView: HeaderView by viewById(R.id.sign_in_header)

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Reserve space at the bottom of the step view
        view?.let {
            // Bottom padding is twice the FAB image size, e.g. 56px gives 112px; the other sides
            // keep their values.
            val padding = resources.getDimensionPixelSize(R.dimen.design_fab_image_size) * 2
            requireView().setPadding(it.paddingLeft, it.paddingTop, it.paddingRight, padding)
        }

        // Set up parent presenter if there is
        activity?.let {
            // Only a hosting ProcessView supplies the presenter; under any other activity
            // mProcessPresenter stays uninitialised and subclasses throw on first use.
            if (it is SignInContracts.ProcessView) mProcessPresenter = it.getProcessPresenter()
        }
    }
}
