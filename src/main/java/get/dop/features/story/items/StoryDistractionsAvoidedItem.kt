/*
 * Shows a single line of text in the story list: bind casts the adapter's item to Data and copies
 * its text into a text view that is looked up on first use.
 */
package get.dop.features.story.items

import android.view.View
import android.widget.TextView
import get.dop.R
import get.dop.features.story.StoryAdapter

class StoryDistractionsAvoidedItem(itemView: View) : StoryAdapter.ViewHolder(itemView) {

    private val mTextView by lazy { itemView.findViewById<TextView>(R.id.story_distractions_avoided_text) }

    override fun bind(data: StoryAdapter.ItemData) {

        data as Data

        mTextView.text = data.text
    }

    class Data(val text: String) : StoryAdapter.ItemData(R.layout.story_distractions_avoided_item)
}
