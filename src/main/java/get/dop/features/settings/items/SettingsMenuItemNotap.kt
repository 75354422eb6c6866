/*
 * Binds a display-only settings row with a title, an optional icon and an optional description,
 * and sets no click listener on the row.
 */
package get.dop.features.settings.items

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import get.dop.R
import get.dop.features.settings.adapter.SettingsAdapter

class SettingsMenuItemNotap(itemView: View) : SettingsAdapter.ViewHolder(itemView) {

    private val iconImageView: ImageView by lazy {
        itemView.findViewById(R.id.settings_menu_item_icon)
    }
    private val titleTextView: TextView by lazy {
        itemView.findViewById(R.id.settings_menu_item_title)
    }
    private val stateTextView: TextView by lazy {
        itemView.findViewById(R.id.settings_menu_item_description)
    }

    override fun bind(data: SettingsAdapter.ItemData) {
        // The cast throws ClassCastException for any ItemData other than this Data.
        data as Data
        titleTextView.text = data.title

        if (data.iconResId != null) {
            iconImageView.setImageResource(data.iconResId)
        } else {
            // Resource 0 clears any icon left from an earlier bind of this recycled view.
            iconImageView.setImageResource(0)
        }

        if (data.description != null) {
            stateTextView.text = data.description
            stateTextView.visibility = View.VISIBLE
        } else {
            // The description text is not reset here, only hidden.
            stateTextView.visibility = View.GONE
        }

    }

    /**
     * Data has no listener field, so the item carries nothing to call on a tap.
     */
    class Data(
        val iconResId: Int? = null,
        val title: String,
        val description: String? = null
    ) : SettingsAdapter.ItemData(R.layout.settings_menu_item_notap)

}
