/*
 * Shows one badge's name and description in a list row. Its Data class carries the two strings and
 * declares the row layout as its view type, which the adapter uses to choose this holder.
 */
package get.dop.features.badges.items

import android.view.View
import android.widget.TextView

import get.dop.R

class BadgeItem(itemView: View) : BadgesListAdapter.ViewHolder(itemView)
{
    class Data(val name: String, val description: String)
        : BadgesListAdapter.ItemData(R.layout.badges_list_badge_item){}

    /**
     * Looked up once per holder and reused when the holder is rebound to other data.
     */
    private val nameTextView by lazy {
        itemView.findViewById<TextView>(R.id.badges_list_badge_title)
    }

    private val descriptionTextView by lazy {
        itemView.findViewById<TextView>(R.id.badge_list_badge_description)
    }

    override fun bind(data: BadgesListAdapter.ItemData)
    {
        // Throws ClassCastException for any other item type; the adapter creates this holder only
        // for Data's layout.
        data as Data

        nameTextView.text = data.name
        descriptionTextView.text = data.description
    }
}
