/*
 * Binds a settings-list row that separates groups of rows: an optional title with a bottom spacer,
 * and a top separator view. Each bind sets every one of these views from the Data, so nothing from
 * an earlier item carries over in a recycled row.
 */
package get.dop.features.settings.items

import android.view.View
import android.widget.Space
import android.widget.TextView
import get.dop.R
import get.dop.features.settings.adapter.SettingsAdapter

class SettingsSpaceItem(itemView: View) : SettingsAdapter.ViewHolder(itemView) {

    private val titleTextView by lazy { itemView.findViewById<TextView>(R.id.settings_label_value_label_text_view) }
    private val spacer by lazy { itemView.findViewById<Space>(R.id.spacer_bottom_space) }
    private val separation by lazy { itemView.findViewById<View>(R.id.view_top_space) }

    override fun bind(data: SettingsAdapter.ItemData) {
        data as Data
        // A null title empties the text and hides the bottom spacer. A non-null title, even an
        // empty one, shows the spacer.
        if (data.title != null) {
            titleTextView.text = data.title
            spacer.visibility = View.VISIBLE
        } else {
            titleTextView.text = ""
            spacer.visibility = View.GONE
        }
        if (!data.separator)separation.visibility = View.GONE
        else separation.visibility = View.VISIBLE
    }


    class Data(var separator:Boolean = true,val title: String? = null) : SettingsAdapter.ItemData(R.layout.settings_space_item)

}
