/*
 * Shows the plain text row of the error list: the holder looks up its TextView the first time it
 * is used and fills it from a Data item, whose view type is the settings_description_item layout.
 */
package get.dop.features.errors

import android.view.View
import android.widget.TextView
import get.dop.R

class ErrorToFixDescriptionItem(itemView: View) : ErrorToFixAdapter.ViewHolder(itemView)
{
    private val descriptionView by lazy { itemView.findViewById<TextView>(R.id.settings_description_item_text_view) }

    override fun bind(data: ErrorToFixAdapter.ItemData)
    {
        data as Data
        descriptionView.text = data.description
    }

    class Data(val description: String) : ErrorToFixAdapter.ItemData(R.layout.settings_description_item)
}
