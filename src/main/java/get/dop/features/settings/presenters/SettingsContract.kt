/*
 * Defines the contract between settings screens and their presenters, and the row models a view
 * receives as one list. Every row type extends ItemData, so showSettings takes a mixed list and
 * the view has to tell rows apart by their class. Rows carry their own callbacks, so taps and
 * switch changes go straight back to the presenter that built the list.
 */
package get.dop.features.settings.presenters

import android.graphics.drawable.Drawable

import androidx.annotation.DrawableRes

import get.dop.features.commons.BaseContract

interface SettingsContract {

    interface View : BaseContract.View {
        fun showSettings(settingItemsData: List<ItemData>)

        fun showMainFloatingAction(action: () -> Unit)
    }

    interface Presenter : BaseContract.Presenter

    /**
     * Has no members of its own; it only serves as the common type of the rows passed to
     * showSettings.
     */
    open class ItemData

    class DescriptionItemData(val description: String) :
        SettingsContract.ItemData()

    class SwitchItemData constructor(
        @DrawableRes val iconResId: Int? = null,
        val drawableIcon: Drawable? = null,
        val title: String,
        val description: String? = null,
        val isEnabled: Boolean = false,
        val switchClickListener: (isChecked: Boolean) -> Unit
    ) : SettingsContract.ItemData()

    class MenuItemData constructor(
        @DrawableRes val iconResId: Int? = null,
        @DrawableRes val markerResId: Int? = null,
        val title: String,
        val description: String? = null,
        val clickListener: () -> Unit
    ) : SettingsContract.ItemData()

    /**
     * Holds a title for each state plus the enabled flag; this class does not pick one, so whoever
     * reads enabled must choose the title.
     */
    class MenuItemDataCheck constructor(
        @DrawableRes val iconResId: Int? = null,
        @DrawableRes val markerResId: Int? = null,
        val title_enabled: String,
        val title_disabled: String,
        val enabled: Boolean,
        val description: String? = null,
        val clickListener: () -> Unit
    ) : SettingsContract.ItemData()

    /**
     * Unlike MenuItemData, it has no click listener, so the row carries no action.
     */
    class MenuItemDataNotap constructor(
        @DrawableRes val iconResId: Int? = null,
        val title: String,
        val description: String? = null
    ) : SettingsContract.ItemData()

    class LabelValueItemData(
        val label: String,
        val value: String,
        val action: (() -> Unit)? = null
    ) : SettingsContract.ItemData()

    /**
     * With no arguments it gives a row with a separator and no title.
     */
    class SpaceItemData(
        val separator: Boolean = true,
        val title: String? = null
    ) : ItemData()
}
