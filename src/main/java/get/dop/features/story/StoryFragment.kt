/*
 * Story screen fragment that shows the story entries, an empty state or a web view. It builds a
 * StoryPresenter from the app's dependencies and feeds the presenter's results to StoryAdapter. It
 * adds Today and Yesterday section headers to the entries and a closing distractions avoided row.
 * Swiping an entry away in the list is passed back to the presenter by id.
 */
package get.dop.features.story

import android.view.View

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.ItemTouchHelper

import com.prilavel.messaging.features.commons.BasePresenterFragment

import get.dop.DopApplication
import get.dop.R
import get.dop.features.story.items.StoryDistractionsAvoidedItem
import get.dop.features.story.items.StoryEntryItem
import get.dop.features.story.items.StorySectionItem
import get.dop.utils.DateUtils

class StoryFragment : BasePresenterFragment<StoryContract.Presenter>(), StoryContract.View{

    companion object {
        fun newInstance() : StoryFragment {
            return StoryFragment()
        }
    }

    private lateinit var mAdapter: StoryAdapter

    override fun onViewPostCreated() {
        super.onViewPostCreated()

        mAdapter = StoryAdapter()
        mRecyclerView.adapter = mAdapter

        // context!! requires the fragment to be attached when this runs.
        mRecyclerView.setBackgroundColor(ContextCompat.getColor(context!!, R.color.window_background_color))

        // Swiped entries have already been removed from the adapter by the time the presenter is
        // told their id.
        ItemTouchHelper(mAdapter.getSwipeToDeleteListener { eventId ->
            mPresenter.onEventDeleted(eventId)
        }).attachToRecyclerView(mRecyclerView)
    }

    override fun getPresenter(): StoryContract.Presenter {
        val dependencies = DopApplication.getInstance().getDependencies()
        return StoryPresenter(this,
                dependencies.deviceManager,
                dependencies.hardwareManager,
                dependencies.resourcesManager,
                dependencies.settingsManager,
                dependencies.drivingStore,
                dependencies.gson)
    }

    override fun setStoryWeb(enabled: Boolean) {
        if(enabled) {
            mEmptyView.visibility = View.GONE
            mRecyclerView.visibility = View.GONE
            mStoryWebView.visibility = View.VISIBLE
            mStoryWebView.webEnabled = true
            mStoryWebView.refresh()
        }else{
            // Turning the web view off leaves the list and the empty view as they were, and
            // showStory or showEmptyState sets them later.
            mStoryWebView.visibility = View.GONE
            mStoryWebView.webEnabled = false
        }
    }

    override fun showStory(entries: List<StoryEntryItem.Data>){
        val items = mutableListOf<StoryAdapter.ItemData>()

        entries.forEachIndexed { index, entry ->
            if(index == 0 && DateUtils.isToday(entry.happenedAt)){
                items.add(StorySectionItem.Data(mResourcesManager.getString(R.string.story_section_today)))
            }else if(index == 0 && DateUtils.isYesterday(entry.happenedAt)){
                items.add(StorySectionItem.Data(mResourcesManager.getString(R.string.story_section_yesterday)))
            }else if(index > 0 && (DateUtils.isToday(entries[index-1].happenedAt) && DateUtils.isYesterday(entry.happenedAt))) {
                items.add(StorySectionItem.Data(mResourcesManager.getString(R.string.story_section_yesterday)))
                entries[index-1].isLast = true
                entry.isFirst = true
            }

            items.add(entry)
        }

        mAdapter.replaceItems(items)
        // The list takes the place of the empty state or of the web story shown before; this
        // fades it back in after showEmptyState faded it to 0.
        mEmptyView.visibility = View.GONE
        mRecyclerView.visibility = View.VISIBLE
        mRecyclerView.animate().alpha(1f)
    }

    override fun showEmptyState(title: String, description: String, imageResId: Int) {
        mEmptyView.titleTextView.text = title
        mEmptyView.descriptionTextView.text = description
        mEmptyView.imageView.setImageResource(imageResId)

        mEmptyView.visibility = View.VISIBLE
        // The list stays VISIBLE and only fades to transparent, and showStory fades it back in.
        mRecyclerView.animate().alpha(0f)
    }

    override fun showDistractionsAvoidedInfo(nbAvoided: Int) {
        val text = run{
            if (nbAvoided < StoryPresenter.MIN_DISTRACTIONS_AVOIDED) {
                mResourcesManager.getString(R.string.story_no_distraction_avoided)
            } else {
                // Integer division rounds down to hundreds, so 345 gives 300.
                val nb = ((nbAvoided / 100) * 100)
                mResourcesManager.context.getString(R.string.story_distractions_avoided, nb)
            }
        }

        // The row is appended after the adapter's current items, so it lands below the story when
        // showStory has run first.
        mAdapter.items.add(StoryDistractionsAvoidedItem.Data(text))
        mAdapter.notifyItemInserted(mAdapter.items.lastIndex)
    }
}
