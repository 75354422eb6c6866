package get.dop.features.home.presenter

import com.prilavel.messaging.features.commons.presenter.BasePresenter
import get.dop.core.entities.driving.DrivingEvent
import get.dop.core.managers.DrivingSessionManager
import get.dop.core.managers.OnboardingManager
import get.dop.core.managers.SettingsManager
import get.dop.core.managers.UserManager
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.Observables
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers
import timber.log.Timber

/**
 *  Presenter handling the main navigation between the top level screens (Home, Apps,
 *  Settings, Debug).
 */
class HomeNavigationPresenter(
        view: HomeContract.NavigationView,
        private val mDrivingSessionManager: DrivingSessionManager,
        private val mOnboardingManager: OnboardingManager,
        private val mSettingsManager: SettingsManager,
        private val mUserManager: UserManager
) : BasePresenter<HomeContract.NavigationView>(view),
        HomeContract.NavigationPresenter {

    // -1 means no screen has been shown yet
    private var mCurrentScreenId: Int = -1
    override fun onViewCreated() {
        super.onViewCreated()

        // The menu is built before the first screen is selected.
        refreshMenu()

        // mCurrentScreenId is still -1 here, so Home is always shown on creation.
        onMenuItemClicked(HOME_ID)

        // combineLatest emits only once both sources have emitted. Each later change rebuilds the
        // menu and recounts unseen stories. refreshMenu reads current values and ignores the
        // emitted pair.
        Observables.combineLatest(
                mUserManager.observeOnUserChanges(),
                mSettingsManager.observeOnStorySettingChanges()
        )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext { refreshMenu() }
                .subscribe(
                        {},
                        { error ->
                            Timber.w("user and story changes: error: ${error.message}")
                        }
                )
                .addTo(disposables)

        onBoarding()
    }

    override fun onMenuItemClicked(itemId: Int) {
        navigateTo(itemId)
    }

    override fun onAboutClicked() {
        mView.goToAbout()
    }

    companion object {
        val TAG = HomeNavigationPresenter::class.java.simpleName

        /**
         * The Home screen id
         */
        const val HOME_ID = 0
        /**
         * The Apps screen id
         */
        const val APPS_ID = 1

        /**
         * The Settings screen id
         */
        const val SETTINGS_ID = 2

        /**
         * The Debug screen id
         */
        const val DEBUG_ID = 3
    }

    /**
     * Alerts that there are unseen stories after the given date.
     *
     * @param after Only events that happened after this time are counted.
     */
    private fun alertStoryUnseen(after: Long) {
        val storyEventCount = mDrivingSessionManager.allEventsSession
                .asSequence()
                .filter {
                    // The comparison is strict: with after = 100, events at 100 and 150 give a
                    // count of 1.
                    listOf(
                            DrivingEvent.TYPE_NOTIFICATION
                    ).contains(it.type)
                            && it.happenedAt > after
                }
                .count()

        mView.alertStoryUnseen(storyEventCount)
    }

    /**
     * @param to The screen id to navigate to.
     */
    private fun navigateTo(to: Int) {
        // Selecting the screen already shown does nothing. An unknown id is still stored as
        // current, so selecting it again is ignored too.
        if (mCurrentScreenId < 0 || mCurrentScreenId != to) {
            when (to) {
                HOME_ID -> mView.showHome()
                APPS_ID -> mView.showAllowedApps()
                SETTINGS_ID -> mView.showSettings()
                DEBUG_ID -> mView.showDebug()
                else -> Unit
            }
            mCurrentScreenId = to
        }
    }

    /**
     * Call onboarding through navigation view to display onboarding messages.
     */
    private fun onBoarding() {
        // At most one prompt is shown. The allowed-apps request is not evaluated when the badge
        // dialog is requested.
        when {
            mOnboardingManager.requestBadgeAssociationDialog() -> mView.goToBadgeAdding()
            mOnboardingManager.requestAllowedAppsDialog() -> mView.alertAllowedAppSettings()
        }
    }

    /**
     * Call to synchronize menu with user and configuration. This might remove/add tabs.
     */
    private fun refreshMenu() {
        val user = mUserManager.currentUser
        val storySettings = mSettingsManager.getStorySetting()

        // The display order is Home, Settings, Apps, which differs from the id order. Debug is
        // appended last, only for debuggable users.
        val shownMenuIndexes: MutableList<Int> = mutableListOf(
                HOME_ID,
                SETTINGS_ID,
                APPS_ID
        )

        if (user.isDebuggable) {
            shownMenuIndexes.add(DEBUG_ID)
        }

        mView.showMenu(shownMenuIndexes)

        // With stories disabled, no unseen count is sent to the view.
        if (storySettings.isEnabled) {
            alertStoryUnseen(storySettings.lastSeenAt)
        }
    }
}
