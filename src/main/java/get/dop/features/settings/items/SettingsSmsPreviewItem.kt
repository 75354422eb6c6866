/*
 * Binds a row that previews a message next to an edit button. The button calls the item's listener
 * only while the item is enabled, and a disabled row fades to half opacity.
 */
package get.dop.features.settings.items

import android.view.View
import android.widget.TextView
import get.dop.R
import get.dop.features.settings.adapter.SettingsAdapter

class SettingsSmsPreviewItem(itemView: View) : SettingsAdapter.ViewHolder(itemView) {

    private val previewTextView: TextView by lazy {
        itemView.findViewById(R.id.settings_sms_item_value)
    }
    private val editButton: TextView by lazy {
        itemView.findViewById(R.id.settings_sms_item_edit_button)
    }

    override fun bind(data: SettingsAdapter.ItemData) {
        data as Data
        previewTextView.text = data.message

        // Disabling the button blocks taps, and the listener is also removed below.
        editButton.isEnabled = data.isEnabled
        if (data.isEnabled) {
            editButton.setOnClickListener {
                data.editClickListener()
            }
            itemView.animate().alpha(1f)
        } else {
            // Removing the listener stops a recycled row from calling the listener of an item
            // bound earlier.
            editButton.setOnClickListener(null)
            // The animation starts from the view's current alpha, so a row rebound from enabled to
            // disabled fades from 1 to 0.5 instead of jumping.
            itemView.animate().alpha(0.5f)
        }

    }

    class Data(
        val message: String,
        val isEnabled: Boolean,
        val editClickListener: () -> Unit
    ) : SettingsAdapter.ItemData(R.layout.settings_sms_preview_item)

}
