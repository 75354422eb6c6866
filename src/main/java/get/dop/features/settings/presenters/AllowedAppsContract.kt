/*
 * Declares the view, presenter and list-row types for the allowed-apps settings screen, built on
 * the general settings contract so its list can hold switch rows.
 */
package get.dop.features.settings.presenters

import android.graphics.drawable.Drawable
import get.dop.features.commons.BaseContract

interface AllowedAppsContract {

    interface View : SettingsContract.View {

        fun goToBack()
    }

    interface Presenter : SettingsContract.Presenter

    /**
     * Row with an icon, a title and a starting state, whose listener gets the new checked state.
     */
    class SwitchItemData(
        val iconResId: Int? = null,
        val drawableIcon: Drawable? = null,
        val title: String,
        val isEnabled: Boolean = false,
        val switchClickListener: ((isChecked: Boolean) -> Unit)
    ) : SettingsContract.ItemData()

    interface ProcessView : BaseContract.View {

        fun showSetting()
    }
}
