package get.dop.features.home.activities

import android.app.job.JobScheduler
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation
import com.aurelhubert.ahbottomnavigation.AHBottomNavigationItem
import com.prilavel.messaging.features.commons.BaseActivity

import get.dop.DopApplication
import get.dop.R
import get.dop.databinding.HomeActivityBinding
import get.dop.features.about.AboutActivity
import get.dop.features.debug.DebugFragment
import get.dop.features.home.fragments.HomeStateFragment
import get.dop.features.home.fragments.UserProfileFragment
import get.dop.features.home.presenter.HomeContract
import get.dop.features.home.presenter.HomeNavigationPresenter
import get.dop.services.SystemCheckJobService
import get.dop.features.settings.fragments.AllowedAppsSettingFragment
import get.dop.features.settings.fragments.GeneralSettingsFragment
import get.dop.features.story.StoryFragment
import get.dop.features.welcome.AllowedAppsSettingsDialogActivity
import get.dop.features.welcome.FirstConnectionActivity
import get.dop.utils.JobServiceUtils

/**
 * Main screen: the state panel and the story on the Home tab, then one tab per top level screen.
 * The presenter chooses the tabs and the screen; this activity only shows them.
 */
class HomeActivity : BaseActivity(), HomeContract.NavigationView {

    /*****************************
     *         Attributes        *
     *****************************/

    private lateinit var mBinding: HomeActivityBinding
    private lateinit var mPresenter: HomeContract.NavigationPresenter

    // Screen ids of the tabs, in display order, and the screen shown now (-1 before the first)
    private var mMenu: List<Int> = emptyList()
    private var mCurrentScreenId = -1
    private var mTabClicked = false

    /*****************************
     *               Lifecycle            *
     *****************************/

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Views
        mBinding = HomeActivityBinding.inflate(layoutInflater)
        setContentView(mBinding.root)
        setToolbar(forHome = true)
        mBinding.toolbar.showLogo()

        with(mBinding.homeBottomNavigationView) {
            accentColor = ContextCompat.getColor(this@HomeActivity, R.color.primary)
            titleState = AHBottomNavigation.TitleState.ALWAYS_SHOW
            // The bar selects the clicked tab itself once this returns.
            setOnTabSelectedListener { position, _ ->
                mTabClicked = true
                mPresenter.onMenuItemClicked(mMenu[position])
                mTabClicked = false
                true
            }
        }

        // Dependencies
        val dependencies = DopApplication.getInstance().dependencies

        // Presenter
        mPresenter = HomeNavigationPresenter(
            this,
            dependencies.drivingSessionManager,
            dependencies.onBoardingManager,
            dependencies.settingsManager,
            dependencies.userManager
        )
        mPresenter.onViewCreated()

        // The periodic system check (driving service, reports, refreshes) runs from the first Home
        // on, not only after a reboot or an update.
        if (!JobServiceUtils.isJobServiceOn(this, SystemCheckJobService.JOB_ID)) {
            (getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler).schedule(SystemCheckJobService.newPeriodicJobInfo(this))
        }

        // A recreated activity must not reopen what its first intent asked for.
        if (savedInstanceState == null) {
            handleIntent(intent)
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        handleIntent(intent)
    }

    override fun onResume() {
        super.onResume()
        mPresenter.onViewResumed()
    }

    override fun onPause() {
        super.onPause()
        mPresenter.onViewPaused()
    }

    override fun onDestroy() {
        mPresenter.onViewDestroyed()
        super.onDestroy()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menu.add(Menu.NONE, ABOUT_MENU_ITEM_ID, Menu.NONE, R.string.about_title)
            .setIcon(R.drawable.ic_help_circle_outline)
            .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == ABOUT_MENU_ITEM_ID) {
            mPresenter.onAboutClicked()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * The extras tell why Home was opened: after sign-in, after a drive (rating) or from a story
     * notification.
     */
    private fun handleIntent(intent: Intent) {
        when {
            intent.getBooleanExtra(EXTRA_FIRST_CONNECTION, false) -> startActivity(FirstConnectionActivity.newIntent(this))
            intent.getBooleanExtra(EXTRA_RATING, false) -> startActivity(AppRatingActivity.newIntent(this))
            intent.getBooleanExtra(EXTRA_STORY, false) -> mPresenter.onMenuItemClicked(HomeNavigationPresenter.HOME_ID)
        }
    }

    /*****************************
     *     View Implementation     *
     *****************************/

    override fun showMenu(menu: List<Int>) {
        mMenu = menu
        with(mBinding.homeBottomNavigationView) {
            removeAllItems()
            addItems(menu.map { screenId ->
                when (screenId) {
                    HomeNavigationPresenter.SETTINGS_ID -> AHBottomNavigationItem(R.string.home_menu_settings, R.drawable.ic_settings, R.color.primary)
                    HomeNavigationPresenter.APPS_ID -> AHBottomNavigationItem(R.string.home_menu_apps, R.drawable.ic_apps_outline, R.color.primary)
                    HomeNavigationPresenter.DEBUG_ID -> AHBottomNavigationItem(R.string.home_menu_debug, R.drawable.ic_activity, R.color.primary)
                    else -> AHBottomNavigationItem(R.string.home_menu_home, R.drawable.ic_car, R.color.primary)
                }
            })
            // Rebuilding the tabs must keep the shown screen's tab selected.
            val position = menu.indexOf(mCurrentScreenId)
            if (position >= 0) {
                setCurrentItem(position, false)
            }
        }
    }

    override fun showHome() {
        showScreen(HomeNavigationPresenter.HOME_ID, StoryFragment.newInstance())
        mBinding.homeStateContainer.visibility = View.VISIBLE
        supportFragmentManager.beginTransaction()
            .replace(R.id.home_state_container, HomeStateFragment.newInstance())
            .commit()
    }

    override fun showDebug() = showScreen(HomeNavigationPresenter.DEBUG_ID, DebugFragment.newInstance())

    override fun showUserProfile() = showScreen(mCurrentScreenId, UserProfileFragment.newInstance())

    override fun showSettings() = showScreen(HomeNavigationPresenter.SETTINGS_ID, GeneralSettingsFragment.newInstance())

    override fun showAllowedApps() = showScreen(HomeNavigationPresenter.APPS_ID, AllowedAppsSettingFragment.newInstance())

    override fun alertAllowedAppSettings() {
        startActivity(AllowedAppsSettingsDialogActivity.newIntent(this))
    }

    override fun alertStoryUnseen(notSeenCount: Int) {
        val position = mMenu.indexOf(HomeNavigationPresenter.HOME_ID)
        if (position >= 0) {
            // An empty title removes the badge.
            mBinding.homeBottomNavigationView.setNotification(if (notSeenCount > 0) notSeenCount.toString() else "", position)
        }
    }

    override fun goToAbout() {
        startActivity(AboutActivity.newIntent(this))
    }

    override fun goToBadgeAdding() {
        startActivity(FirstConnectionActivity.newIntent(this))
    }

    /**
     * Puts the screen in the main container. The state panel belongs to Home only, so it is
     * removed here and showHome adds it back.
     */
    private fun showScreen(screenId: Int, fragment: Fragment) {
        mCurrentScreenId = screenId
        val transaction = supportFragmentManager.beginTransaction()
            .replace(R.id.home_main_container, fragment)
        supportFragmentManager.findFragmentById(R.id.home_state_container)?.let { transaction.remove(it) }
        transaction.commit()
        mBinding.homeStateContainer.visibility = View.GONE

        val position = mMenu.indexOf(screenId)
        if (!mTabClicked && position >= 0 && mBinding.homeBottomNavigationView.currentItem != position) {
            mBinding.homeBottomNavigationView.setCurrentItem(position, false)
        }
    }

    /*****************************
     *         Companion          *
     *****************************/

    companion object {
        private const val ABOUT_MENU_ITEM_ID = 1
        private const val EXTRA_FIRST_CONNECTION = "first_connection"
        private const val EXTRA_RATING = "rating"
        private const val EXTRA_STORY = "story"

        /**
         * Home is single top: notifications and later screens bring back the running instance.
         */
        fun newIntent(context: Context): Intent = Intent(context, HomeActivity::class.java)
            .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)

        /**
         * After sign-in: Home then the first connection (badge) dialog.
         */
        fun newFirstConnectionIntent(context: Context): Intent = newIntent(context)
            .putExtra(EXTRA_FIRST_CONNECTION, true)

        /**
         * After a drive, from the driving service: Home then the rating dialog. A service has no
         * task, so the intent opens a new one.
         */
        fun newRatingIntent(context: Context): Intent = newIntent(context)
            .putExtra(EXTRA_RATING, true)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

        /**
         * From a story notification: Home on its Home tab, where the story is.
         */
        fun newStoryIntent(context: Context): Intent = newIntent(context)
            .putExtra(EXTRA_STORY, true)
    }
}
