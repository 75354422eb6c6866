/*
 * Binds a plain settings row showing a title, an optional icon, an optional marker image and an
 * optional description, and calls the item's own listener when the row is tapped. bind receives a
 * generic ItemData and casts it to the nested Data. Each Data passes its layout resource to
 * ItemData.
 */
package get.dop.features.settings.items

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import get.dop.R
import get.dop.features.settings.adapter.SettingsAdapter

class SettingsMenuItem(itemView: View) : SettingsAdapter.ViewHolder(itemView) {

    private val iconImageView: ImageView by lazy {
        itemView.findViewById(R.id.settings_menu_item_icon)
    }
    private val markerImageView: ImageView by lazy {
        itemView.findViewById(R.id.settings_menu_item_mark)
    }
    private val titleTextView: TextView by lazy {
        itemView.findViewById(R.id.settings_menu_item_title)
    }
    private val stateTextView: TextView by lazy {
        itemView.findViewById(R.id.settings_menu_item_description)
    }

    override fun bind(data: SettingsAdapter.ItemData) {
        // Precondition: the item must be this class's Data, since any other ItemData makes the
        // cast throw ClassCastException; the cast also smart-casts data for the rest of bind.
        data as Data
        titleTextView.text = data.title

        if (data.iconResId != null) {
            iconImageView.setImageResource(data.iconResId)
        } else {
            // Resource 0 clears the icon, so a recycled row does not keep the icon of the item it
            // showed before.
            iconImageView.setImageResource(0)
        }

        if (data.markerResId != null) {
            markerImageView.setImageResource(data.markerResId)
            markerImageView.visibility = View.VISIBLE
        } else {
            markerImageView.setImageResource(0)
            // INVISIBLE keeps the marker's space in the layout, whereas the description below uses
            // GONE and gives its space up.
            markerImageView.visibility = View.INVISIBLE
        }

        if (data.description != null) {
            stateTextView.text = data.description
            stateTextView.visibility = View.VISIBLE
        } else {
            // The old text is left in place, only hidden.
            stateTextView.visibility = View.GONE
        }

        // Setting a new listener replaces the one from the previous bind, so a tap reaches only
        // the current item's listener.
        itemView.setOnClickListener {
            data.clickListener()
        }

    }

    class Data(
        val iconResId: Int? = null,
        val markerResId: Int? = null,
        val title: String,
        val description: String? = null,
        val clickListener: () -> Unit
    ) : SettingsAdapter.ItemData(R.layout.settings_menu_item)

}
