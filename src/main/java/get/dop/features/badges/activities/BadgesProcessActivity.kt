/*
 * Shows the user's badge list and starts adding a badge, with a BadgesProcessPresenter built in
 * onCreate that gets the user and badge managers. Pull-to-refresh and the floating button only
 * report to the presenter. The presenter answers through the ProcessView methods: it shows the
 * list fragment, stops the refresh spinner or opens the association screen.
 */
package get.dop.features.badges.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.prilavel.messaging.features.commons.BaseActivity

import get.dop.DopApplication
import get.dop.R
import get.dop.features.badges.fragments.BadgesListFragment
import get.dop.features.badges.presenters.BadgesContract
import get.dop.features.badges.presenters.BadgesProcessPresenter

class BadgesProcessActivity : BaseActivity(), BadgesContract.ProcessView {

    companion object {
        fun newIntent(from: Context): Intent {
            val intent = Intent(from, BadgesProcessActivity::class.java)
            // With SINGLE_TOP, a start while this screen is already on top reuses that instance
            // instead of stacking a second one.
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            return intent
        }
    }

    private lateinit var mPresenter: BadgesContract.ProcessPresenter

    // Views
    private val mRefreshLayout: SwipeRefreshLayout by lazy { findViewById<SwipeRefreshLayout>(R.id.badges_process_refresh_layout) }
    private val mFloatingButton: FloatingActionButton by lazy { findViewById<FloatingActionButton>(R.id.badges_process_floating_button) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.badges_process_activity)
        setTitle(R.string.badges_process_title)
        setToolbar()

        val dependencies = DopApplication.getInstance().getDependencies()
        mPresenter = BadgesProcessPresenter(this, dependencies.userManager, dependencies.badgeManager)
        // The swipe only tells the presenter, and the spinner keeps turning until the presenter
        // calls hideRefreshing.
        mRefreshLayout.setOnRefreshListener {
            mPresenter.onRefreshClicked()
        }
        mFloatingButton.setOnClickListener {
            mPresenter.onAddBadgeClicked()
        }

        // Called after both listeners are set, so the presenter can react to input as soon as it
        // starts.
        mPresenter.onViewCreated()
    }

    override fun onResume() {
        super.onResume()
        mPresenter.onViewResumed()
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.onViewDestroyed()
    }

    /* ********************************************************************************************
     * BadgesContract.ProcessView
     **********************************************************************************************/
    override fun hideRefreshing() {
        mRefreshLayout.setRefreshing(false)
    }

    override fun showBadgesList() {
        // No animation and no back-stack entry, so showing the list again only replaces the
        // fragment already in the container.
        supportFragmentManager.beginTransaction()
                .replace(R.id.badges_process_fragment_layout, BadgesListFragment.newInstance())
                .commit()
    }

    override fun goToBadgeAdding() {
        // Adding a badge runs as a separate activity, so back from it returns here.
        startActivity(AssociationProcessActivity.newIntent(this))
    }

}
