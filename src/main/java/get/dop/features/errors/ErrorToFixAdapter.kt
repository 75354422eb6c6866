/*
 * Turns a list of ItemData into view holders for the error list. Each item's view type is used as
 * a layout resource ID, which is inflated and then matched to its holder class.
 */
package get.dop.features.errors

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import get.dop.R
import get.dop.features.commons.adapters.BaseAdapter

class ErrorToFixAdapter(items: List<ItemData>) : BaseAdapter<ErrorToFixAdapter.ItemData>(items.toMutableList())
{
    abstract class ViewHolder(itemView: View) : BaseAdapter.ViewHolder<ItemData>(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder
    {
        val view = LayoutInflater.from(parent.context).inflate(viewType, parent, false)

        return when(viewType)
        {
            R.layout.settings_description_item -> ErrorToFixDescriptionItem(view)
            R.layout.app_reliability_error_to_fix_item -> ErrorToFixItem(view)
            else ->
            {
                // Any view type other than these two layouts fails here, so a new kind of row
                // needs its own branch in this when.
                throw RuntimeException("ErrorToFixAdapter: onCreateViewHolder: error: item not recognized: $viewType")
            }
        }
    }

    abstract class ItemData(viewType: Int) : BaseAdapter.ItemData(viewType)
}
