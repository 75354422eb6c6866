/*
 * Narrows the generic BaseAdapter to badge rows, where each item's view type is the layout to
 * inflate for it. The given list is copied into a mutable one before being passed to the base
 * class.
 */
package get.dop.features.badges.items

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import get.dop.R
import get.dop.features.commons.adapters.BaseAdapter

class BadgesListAdapter(items: List<BadgesListAdapter.ItemData>)
    : BaseAdapter<BadgesListAdapter.ItemData>(items.toMutableList())
{
    abstract class ViewHolder(itemView: View)
        : BaseAdapter.ViewHolder<ItemData>(itemView){}

    abstract class ItemData(viewType: Int)
        : BaseAdapter.ItemData(viewType){}

    // The view type is the layout resource id of the item
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int):
            BadgesListAdapter.ViewHolder
    {
        // Inflates the view type directly, so every ItemData must pass a real layout resource id
        // as its view type.
        val view = LayoutInflater.from(parent.context).inflate(viewType, parent, false)

        // Only the badge row layout maps to a holder; any other id throws, and one that is not a
        // layout already fails in inflate above.
        when (viewType)
        {
            R.layout.badges_list_badge_item -> { return BadgeItem(view) }
            else -> throw RuntimeException("SettingsAdapter: onCreateViewHolder: error: " +
                    "item not recognized: $viewType")
        }
    }
}
