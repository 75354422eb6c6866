/*
 * Turns a list of settings rows into views for a RecyclerView. Each row's ItemData carries a view
 * type that is also the layout resource to inflate, and onCreateViewHolder pairs that layout with
 * the holder class written for it. Binding is left to the BaseAdapter parent and the holders.
 */
package get.dop.features.settings.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import get.dop.R
import get.dop.features.commons.adapters.BaseAdapter
import get.dop.features.settings.items.FavoriteContactItem
import get.dop.features.settings.items.SettingsDescriptionItem
import get.dop.features.settings.items.SettingsLabelValueItem
import get.dop.features.settings.items.SettingsMenuItem
import get.dop.features.settings.items.SettingsMenuItemCheck
import get.dop.features.settings.items.SettingsMenuItemNotap
import get.dop.features.settings.items.SettingsSmsPreviewItem
import get.dop.features.settings.items.SettingsSpaceItem
import get.dop.features.settings.items.SettingsSwitchItem

/**
 * The incoming list is copied into a new mutable list, so later changes to the caller's list do
 * not reach the adapter.
 */
class SettingsAdapter(items: List<ItemData>) : BaseAdapter<SettingsAdapter.ItemData>(items.toMutableList()) {

    //-------------------------------------------------------------------------
    // Base Adapter
    //-------------------------------------------------------------------------

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseAdapter.ViewHolder<ItemData> {
        // The view type is used directly as a layout id. attachToRoot is false because the
        // RecyclerView adds the view to the parent itself.
        val view = LayoutInflater.from(parent.context).inflate(viewType, parent, false)

        // Each layout id listed here needs a matching holder. A row whose type is not listed, such
        // as one built on a layout not added here, makes the else branch throw the first time it
        // is displayed.
        return when (viewType) {
            R.layout.settings_description_item -> {
                SettingsDescriptionItem(view)
            }
            R.layout.settings_menu_item_check -> {
                SettingsMenuItemCheck(view)
            }
            R.layout.settings_menu_item -> {
                SettingsMenuItem(view)
            }
            R.layout.settings_menu_item_notap -> {
                SettingsMenuItemNotap(view)
            }
            R.layout.settings_switch_item -> {
                SettingsSwitchItem(view)
            }
            R.layout.settings_sms_preview_item -> {
                SettingsSmsPreviewItem(view)
            }
            R.layout.settings_favorite_contact_preview_item -> {
                FavoriteContactItem(view)
            }
            R.layout.settings_label_value_item -> {
                SettingsLabelValueItem(view)
            }
            R.layout.settings_space_item -> {
                SettingsSpaceItem(view)
            }
            else -> throw RuntimeException("SettingsAdapter: onCreateViewHolder: error: item not recognized: $viewType")
        }
    }

    //-------------------------------------------------------------------------
    // Helper Classes
    //-------------------------------------------------------------------------

    abstract class ViewHolder(itemView: View) : BaseAdapter.ViewHolder<ItemData>(itemView)

    /**
     * Subclasses pass their layout resource as viewType, and that is the value onCreateViewHolder
     * receives.
     */
    abstract class ItemData(viewType: Int) : BaseAdapter.ItemData(viewType = viewType)

}
