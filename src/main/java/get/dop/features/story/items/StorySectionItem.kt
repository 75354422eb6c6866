/*
 * Binds a section heading row in the story list: bind casts the adapter item to Data and writes
 * its title into a title text view that is looked up on first use.
 */
package get.dop.features.story.items

import android.view.View
import android.widget.TextView
import get.dop.R
import get.dop.features.story.StoryAdapter

class StorySectionItem(itemView: View) : StoryAdapter.ViewHolder(itemView) {

    private val mTitleTextView by lazy { itemView.findViewById<TextView>(R.id.story_section_title_text) }

    override fun bind(data: StoryAdapter.ItemData) {

        data as Data

        mTitleTextView.text = data.title
    }

    class Data(val title: String) : StoryAdapter.ItemData(R.layout.story_section_item)
}
