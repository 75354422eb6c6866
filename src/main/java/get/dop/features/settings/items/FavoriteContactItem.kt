/*
 * Binds one favourite-contact row in the settings list, showing its phone number and optional
 * name. A row is clickable only when its Data carries a click listener. Without one, it is dimmed
 * to 0.6 alpha.
 */
package get.dop.features.settings.items

import android.view.View
import android.widget.TextView
import get.dop.R
import get.dop.features.settings.adapter.SettingsAdapter.ItemData
import get.dop.features.settings.adapter.SettingsAdapter.ViewHolder

class FavoriteContactItem(itemView: View): ViewHolder(itemView) {

    // ========== Views ===========

    private val nameTextView: TextView by lazy { itemView.findViewById<TextView>(R.id.settings_favorite_contact_item_name) }
    private val phoneNumberTextView: TextView by lazy { itemView.findViewById<TextView>(R.id.settings_favorite_contact_item_phone_number) }

    // ========== Bind ===========

    override fun bind(data: ItemData) {
        // The cast throws ClassCastException if any ItemData other than this holder's Data
        // arrives.
        data as Data
        phoneNumberTextView.text = data.phoneNumber
        nameTextView.text = data.contactName
        // Holders are reused, so both branches reset alpha and the listener. Otherwise a row with
        // no listener could keep an earlier row's handler and full opacity.
        if (data.clickListener != null) {
            itemView.alpha = 1.0f
            itemView.setOnClickListener { data.clickListener.invoke() }
        }
        else {
            itemView.alpha = 0.6f
            itemView.setOnClickListener(null)
        }
    }

    // ========== Data ===========

    class Data(
        val phoneNumber: String,
        val contactName: String? = null,
        val clickListener: (() -> Unit)? = null
    ): ItemData(R.layout.settings_favorite_contact_preview_item)
}
