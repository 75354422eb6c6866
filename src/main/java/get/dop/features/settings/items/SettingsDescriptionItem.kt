/*
 * Binds a text-only row in the settings list, copying the description from its Data into the row's
 * single TextView.
 */
package get.dop.features.settings.items

import android.view.View
import android.widget.TextView
import get.dop.R
import get.dop.features.settings.adapter.SettingsAdapter.ItemData
import get.dop.features.settings.adapter.SettingsAdapter.ViewHolder

class SettingsDescriptionItem(itemView: View): ViewHolder(itemView) {

    // ========== Views ===========

    private val descriptionView: TextView by lazy { itemView.findViewById<TextView>(R.id.settings_description_item_text_view) }

    // ========== Bind ===========

    override fun bind(data: ItemData) {
        // The cast throws ClassCastException if the adapter passes an ItemData that is not this
        // holder's Data.
        data as Data
        descriptionView.text = data.description
    }

    // ========== Data ===========

    class Data(
        val description: String
    ): ItemData(R.layout.settings_description_item)
}
