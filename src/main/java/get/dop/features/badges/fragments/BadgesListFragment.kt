/*
 * Shows a vertical, divided list of badges that a presenter supplies. onCreateView inflates the
 * shared base layout, and onActivityCreated configures the recycler view before creating the
 * presenter on the app's badge manager and starting it. Lifecycle events are forwarded to the
 * presenter, which pushes data back through showBadges.
 */
package get.dop.features.badges.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.prilavel.messaging.features.commons.BaseFragment

import get.dop.DopApplication
import get.dop.R
import get.dop.features.badges.items.BadgeItem
import get.dop.features.badges.items.BadgesListAdapter
import get.dop.features.badges.presenters.BadgesContract
import get.dop.features.badges.presenters.BadgesListPresenter

class BadgesListFragment : BaseFragment(), BadgesContract.ListView
{
    companion object
    {
        fun newInstance(): BadgesListFragment
        {
            return BadgesListFragment()
        }
    }

    // Set in onActivityCreated; onResume and onDestroyView assume it already exists.
    private lateinit var mPresenter: BadgesContract.ListPresenter

    // Resolved on first access, which must come after onCreateView has returned the layout, and
    // again for each new layout; before the first layout it throws.
    private val mRecyclerView: RecyclerView by viewById(R.id.base_fragment_recycler_view)



    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?, savedInstanceState: Bundle?
    ): View?
    {
        super.onCreateView(inflater, container, savedInstanceState)

        return inflater.inflate(R.layout.base_fragment, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?)
    {
        super.onActivityCreated(savedInstanceState)

        // Horizontal divider lines between rows, matching the vertical layout manager set next.
        mRecyclerView.addItemDecoration(
            DividerItemDecoration(mRecyclerView.context, DividerItemDecoration.VERTICAL)
        )

        // reverseLayout false keeps the first badge at the top.
        mRecyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)

        val dependencies = DopApplication.getInstance().dependencies
        mPresenter = BadgesListPresenter(this, dependencies.badgeManager)
        // Runs last, so any showBadges call it triggers lands on a list that already has its
        // layout manager.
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

    override fun showBadges(badges: List<BadgeItem.Data>)
    {
        // A new adapter replaces the whole list on each call instead of updating it; an empty list
        // shows no rows.
        mRecyclerView.adapter = BadgesListAdapter(badges)
    }
}
