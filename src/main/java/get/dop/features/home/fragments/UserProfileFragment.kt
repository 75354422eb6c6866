/*
 * Profile screen built on BaseSettingsFragment whose behavior comes from a UserProfilePresenter;
 * the fragment passes it the user and badge managers plus the inherited mResourcesManager and
 * forwards lifecycle events to it. The presenter answers by calling goToBadgeAdding or
 * goToBadgesList, which open the badge association or badge list flows.
 */
package get.dop.features.home.fragments

import android.os.Bundle

import get.dop.DopApplication
import get.dop.features.badges.activities.AssociationProcessActivity
import get.dop.features.badges.activities.BadgesProcessActivity
import get.dop.features.home.presenter.UserProfileContract
import get.dop.features.home.presenter.UserProfilePresenter
import get.dop.features.settings.fragments.BaseSettingsFragment

class UserProfileFragment : BaseSettingsFragment(), UserProfileContract.View {

    /*****************************
     *         Attributes        *
     *****************************/

    // Presenter
    private lateinit var mPresenter: UserProfileContract.Presenter

    /*****************************
     *               Lifecycle            *
     *****************************/

    //////////////////////////////////////////////////////////////
    ////////////////// FRAGMENT LIFECYCLE METHODS /////////////////////
    //////////////////////////////////////////////////////////////

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        // The presenter is built here and onViewCreated follows at once; onResume and
        // onDestroyView rely on it already existing.
        super.onActivityCreated(savedInstanceState)

        // Dependencies
        val appDependencies = DopApplication.getInstance().dependencies
        val userManager = appDependencies.userManager
        val badgeManager = appDependencies.badgeManager

        // Presenter
        mPresenter = UserProfilePresenter(
            this,
            userManager,
            badgeManager,
            mResourcesManager
        )
        mPresenter.onViewCreated()
    }

    override fun onResume() {
        super.onResume()

        mPresenter.onViewResumed()
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Notified after super.onDestroyView, mirroring the presenter's creation for each view.
        mPresenter.onViewDestroyed()
    }

    /*****************************
     *     View Implementation     *
     *****************************/

    override fun goToBadgeAdding() = startActivity(AssociationProcessActivity.newIntent(requireActivity()))

    override fun goToBadgesList() = startActivity(BadgesProcessActivity.newIntent(requireActivity()))

    /*****************************
     *         Companion          *
     *****************************/

    companion object {
        // No arguments are set; the presenter gets its data from the app dependencies.
        fun newInstance(): UserProfileFragment = UserProfileFragment()
    }
}
