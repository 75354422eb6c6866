/*
 * Contract for the story screen. The presenter hears of deleted entries by id, while the view
 * switches between list, empty state and web story and shows the distractions count.
 */
package get.dop.features.story

import get.dop.features.commons.BaseContract
import get.dop.features.story.items.StoryEntryItem

interface StoryContract {

    interface Presenter : BaseContract.Presenter{
        fun onEventDeleted(id: Long)
    }

    interface View : BaseContract.View{
        fun setStoryWeb(enabled: Boolean)

        fun showDistractionsAvoidedInfo(nbAvoided: Int)
        fun showStory(entries: List<StoryEntryItem.Data>)
        fun showEmptyState(title: String, description: String, imageResId: Int)
    }
}
