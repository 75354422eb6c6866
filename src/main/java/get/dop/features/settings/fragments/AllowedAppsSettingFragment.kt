/*
 * Shows the allowed-apps settings list by wiring an AllowedAppsSettingPresenter to this view and
 * forwarding the fragment lifecycle to it: creation, each resume and view teardown.
 */
package get.dop.features.settings.fragments

import android.os.Bundle

import get.dop.DopApplication
import get.dop.features.settings.presenters.AllowedAppsContract
import get.dop.features.settings.presenters.AllowedAppsSettingPresenter

class AllowedAppsSettingFragment : BaseSettingsFragment(), AllowedAppsContract.View {

    companion object {
        fun newInstance(): AllowedAppsSettingFragment {
            return AllowedAppsSettingFragment()
        }
    }

    //Presenter
    private lateinit var mPresenter: AllowedAppsContract.Presenter

    /**
     * super must run first, because the base class fills mUserManager there and it is passed to
     * the presenter below.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        val dependencies = DopApplication.getInstance().dependencies
        mPresenter = AllowedAppsSettingPresenter(
            this,
            dependencies.onBoardingManager,
            mResourcesManager,
            mUserManager
        )
        mPresenter.onViewCreated()
    }

    override fun onResume() {
        super.onResume()
        // This is called on every resume, so whatever the presenter does here repeats each time
        // the screen returns.
        mPresenter.onViewResumed()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        mPresenter.onViewDestroyed()
    }

    //-------------------------------------------------------------------------
    // Process View
    //-------------------------------------------------------------------------

    //PUBLIC INTERFACE

    override fun goToBack() {
        // The !! throws if the fragment is no longer attached to an activity when the presenter
        // calls this.
        activity!!.onBackPressed()
    }
}
