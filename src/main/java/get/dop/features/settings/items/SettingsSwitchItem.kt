/*
 * Binds a settings-list row that has a switch, an optional description and an optional tinted
 * icon, and passes the user's toggles to the item's callback. bind first detaches the old
 * listener, then sets the checked state, and attaches the new listener last. Because of this
 * order, setting isChecked here never fires a callback. Data holds the row's content and a
 * callback that receives the new checked state.
 */
package get.dop.features.settings.items

import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat
import get.dop.R
import get.dop.features.settings.adapter.SettingsAdapter

class SettingsSwitchItem(itemView: View) : SettingsAdapter.ViewHolder(itemView) {

    private val iconImageView by lazy { itemView.findViewById<ImageView>(R.id.settings_switch_item_icon) }
    private val switchButton by lazy { itemView.findViewById<SwitchCompat>(R.id.settings_switch_item_button) }
    private val descriptionTextView by lazy {
        itemView.findViewById<TextView>(R.id.settings_switch_item_description)
    }

    override fun bind(data: SettingsAdapter.ItemData) {
        data as Data
        switchButton.text = data.title
        // A recycled row still holds the listener of the data it showed before: it must not hear
        // this bind's change of state.
        switchButton.setOnCheckedChangeListener(null)
        switchButton.isChecked = data.isEnabled
        // Null and empty descriptions both hide the text view. Its old text stays in place but is
        // not visible.
        if (data.description.isNullOrEmpty()) {
            descriptionTextView.visibility = View.GONE
        } else {
            descriptionTextView.text = data.description
            descriptionTextView.visibility = View.VISIBLE
        }
        // iconResId wins over iconDrawable when both are set; neither clears the icon of an earlier
        // bind of this recycled view.
        if (data.iconResId != null)iconImageView.setImageResource(data.iconResId)
        else if (data.iconDrawable != null)iconImageView.setImageDrawable(data.iconDrawable)
        else iconImageView.setImageDrawable(null)
        // A null tint list clears any tint left by an earlier bind. A resource id is resolved
        // against the row's context to a single color used for every state.
        val tintColor = if (data.iconTintColorResId != null) ColorStateList.valueOf(ContextCompat.getColor(itemView.context,data.iconTintColorResId)) else null
        ImageViewCompat.setImageTintList(iconImageView,tintColor)
        switchButton.setOnCheckedChangeListener { _, isChecked ->
            data.switchClickListener.invoke(isChecked)
        }
    }

    class Data(
            val iconResId: Int? = null,
            val iconDrawable: Drawable? = null,
            val iconTintColorResId: Int? = null,
            val title: String,
            val description: String? = null,
            val isEnabled: Boolean = false,
            val switchClickListener: (isEnabled: Boolean) -> Unit) : SettingsAdapter.ItemData(R.layout.settings_switch_item)
}
