/*
 * Binds a settings row that switches between two titles on each tap, with an optional icon, a
 * marker shown only while enabled, and an optional description. bind copies the item's state,
 * titles and marker into holder fields, and refreshEnable draws only from those fields. The click
 * handler flips the copied state, writes it back into the item and redraws. bind must run before
 * any tap, because the handler and refreshEnable read only what bind stored.
 */
package get.dop.features.settings.items

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import get.dop.R
import get.dop.features.settings.adapter.SettingsAdapter

class SettingsMenuItemCheck(itemView: View) : SettingsAdapter.ViewHolder(itemView) {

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

    /**
     * Zero stands for no marker, because refreshEnable tests against 0 rather than null.
     */
    private var markerResId: Int = 0
    /**
     * Local copy toggled on click and written back to data.enabled, so a rebind of this recycled
     * view shows the state last chosen.
     */
    private var enabledState: Boolean = false

    private var enabledText: String = ""
    private var disabledText: String = ""

    override fun bind(data: SettingsAdapter.ItemData) {
        // The cast throws ClassCastException for any ItemData other than this Data.
        data as Data
        enabledState = data.enabled

        enabledText = data.title_enabled
        disabledText = data.title_disabled

        if (data.iconResId != null) {
            iconImageView.setImageResource(data.iconResId)
        } else {
            iconImageView.setImageResource(0)
        }

        if (data.markerResId != null) {
            markerResId = data.markerResId
        } else {
            markerResId = 0
        }

        if (data.description != null) {
            stateTextView.text = data.description
            stateTextView.visibility = View.VISIBLE
        } else {
            stateTextView.visibility = View.GONE
        }

        // Draws the title and marker for the bound state before any tap.
        refreshEnable()
        itemView.setOnClickListener {
            // The listener runs before the flip, so data.enabled still holds the old value when it
            // runs. For a row bound with enabled = false, the listener sees false, and the row
            // then shows title_enabled.
            data.clickListener()
            enabledState = !enabledState
            data.enabled = enabledState
            refreshEnable()
        }

    }

    // Title follows the current state; the marker is shown only while enabled
    private fun refreshEnable() {
        if(enabledState) titleTextView.text = enabledText
        else titleTextView.text = disabledText

        // An enabled row whose markerResId is 0 still hides the marker.
        if(enabledState && markerResId != 0) {
            markerImageView.setImageResource(markerResId)
            markerImageView.visibility = View.VISIBLE
        } else {
            markerImageView.setImageResource(0)
            markerImageView.visibility = View.INVISIBLE
        }
    }

    class Data(
        val iconResId: Int? = null,
        val markerResId: Int? = null,
        val title_enabled: String,
        val title_disabled: String,
        var enabled: Boolean,
        val description: String? = null,
        val clickListener: () -> Unit
    ) : SettingsAdapter.ItemData(R.layout.settings_menu_item_check)

}
