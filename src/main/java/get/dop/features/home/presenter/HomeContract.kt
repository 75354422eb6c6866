/*
 * Defines two presenter-view pairs for the home area. One covers navigation between top-level
 * screens, the menu and onboarding alerts. The other covers the state screen, with its buttons,
 * state displays and outward links.
 */
package get.dop.features.home.presenter

import get.dop.features.commons.BaseContract

interface HomeContract : BaseContract {
    interface NavigationPresenter : BaseContract.Presenter {
        fun onMenuItemClicked(itemId: Int)
        fun onAboutClicked()
    }

    interface NavigationView : BaseContract.View {
        /**
         * Receives the screen ids to show as tabs, in order; the navigation presenter sends home,
         * settings, apps and, for debuggable users, debug.
         */
        fun showMenu(menu: List<Int>)
        fun showHome()
        fun showDebug()
        fun showUserProfile()
        fun showSettings()
        fun showAllowedApps()

        fun alertAllowedAppSettings()
        fun alertStoryUnseen(notSeenCount: Int)
        fun goToAbout()
        fun goToBadgeAdding()
    }

    interface StatePresenter : BaseContract.Presenter {
        fun onUpdateButtonClicked()
        fun onHelpButtonClicked()
        fun onDisablePassengerModeClicked()
        fun onProblemsToFixClicked()
    }

    interface StateView : BaseContract.View {
        fun showUpdateButton()
        fun hideProblemToFixButton()
        fun showProblemsToFixButton(nbProblems: Int)
        fun goToPlaystore()
        fun goToHelpCenter()
        fun showActiveState()
        fun showPauseState()
        fun showInVehicleState()
        fun showPassengerModeState()
        fun goToAppReliability()
    }
}
