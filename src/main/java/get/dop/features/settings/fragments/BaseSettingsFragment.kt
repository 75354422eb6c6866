/*
 * Provides the shared list screen for the settings fragments. It inflates one layout holding a
 * refresh layout, a RecyclerView and a floating button, and shows whatever rows a presenter passes
 * to showSettings. Item data from the settings, SMS, favorite-contacts and allowed-apps contracts
 * is converted into the matching SettingsAdapter row data, and each call sets a new adapter.
 * Subclasses must call super.onActivityCreated before they use mUserManager or the views, because
 * that is where the dependencies and the layout manager are set.
 */
package get.dop.features.settings.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.prilavel.messaging.features.commons.BaseFragment

import get.dop.DopApplication
import get.dop.R
import get.dop.core.managers.UserManager
import get.dop.features.settings.adapter.SettingsAdapter
import get.dop.features.settings.items.FavoriteContactItem
import get.dop.features.settings.items.SettingsDescriptionItem
import get.dop.features.settings.items.SettingsLabelValueItem
import get.dop.features.settings.items.SettingsMenuItem
import get.dop.features.settings.items.SettingsMenuItemCheck
import get.dop.features.settings.items.SettingsMenuItemNotap
import get.dop.features.settings.items.SettingsSmsPreviewItem
import get.dop.features.settings.items.SettingsSpaceItem
import get.dop.features.settings.items.SettingsSwitchItem
import get.dop.features.settings.presenters.AllowedAppsContract
import get.dop.features.settings.presenters.FavoriteContactsSettingContract
import get.dop.features.settings.presenters.SettingsContract
import get.dop.features.settings.presenters.SmsSettingContract

abstract class BaseSettingsFragment : BaseFragment(),
    SettingsContract.View {

    //Utils
    protected lateinit var mUserManager: UserManager
    //Views
    protected val mRefreshLayout: SwipeRefreshLayout by viewById(R.id.settings_fragment_refresh_layout)
    /**
     * These are found in the current layout on first access, and found again when the layout is
     * created anew. First access must come after onCreateView has returned, because view is null
     * before that.
     */
    private val mRecyclerView: RecyclerView by viewById(R.id.settings_fragment_recycler_view)
    private val mFloatingButtonView: FloatingActionButton by viewById(R.id.settings_fragment_floating_button)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.settings_fragment, container, false)
    }

    /**
     * Dependencies are loaded before the views are touched. The refresh layout is disabled, so
     * pulling the list down does not start a refresh.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        //Generate Dependencies
        generateDependencies()

        //Views
        mRefreshLayout.isEnabled = false

        // A RecyclerView with no layout manager shows no rows, so this has to be in place before
        // showSettings can make items appear.
        mRecyclerView.layoutManager =
            LinearLayoutManager(context, RecyclerView.VERTICAL, false)

    }

    //-------------------------------------------------------------------------
    // Settings View
    //-------------------------------------------------------------------------

    //PUBLIC INTERFACE

    override fun showSettings(settingItemsData: List<SettingsContract.ItemData>) {
        // Branches are checked in order and the first type match wins. Any contract item type not
        // listed here makes the method throw, so a new item type needs a branch here and a holder
        // in SettingsAdapter. For the allowed-apps switch, the arguments not passed (icon tint and
        // description) take the defaults of SettingsSwitchItem.Data, while the settings switch
        // always gets the shared icon tint color.
        val list = settingItemsData.map { item ->
            when (item) {
                is SettingsContract.SpaceItemData -> SettingsSpaceItem.Data(item.separator, item.title)
                is SettingsContract.MenuItemData -> SettingsMenuItem.Data(
                    item.iconResId,
                    item.markerResId,
                    item.title,
                    item.description,
                    item.clickListener
                )
                is SettingsContract.MenuItemDataCheck -> SettingsMenuItemCheck.Data(
                    item.iconResId,
                    item.markerResId,
                    item.title_enabled,
                    item.title_disabled,
                    item.enabled,
                    item.description,
                    item.clickListener
                )
                is SettingsContract.MenuItemDataNotap -> SettingsMenuItemNotap.Data(
                    item.iconResId,
                    item.title,
                    item.description
                )
                is SettingsContract.SwitchItemData -> SettingsSwitchItem.Data(
                    item.iconResId,
                    item.drawableIcon,
                    iconTintColorResId = R.color.settings_item_icon_color,
                    title = item.title,
                    description = item.description,
                    isEnabled = item.isEnabled,
                    switchClickListener = item.switchClickListener
                )
                is SmsSettingContract.PreviewData -> SettingsSmsPreviewItem.Data(
                    message = item.message,
                    isEnabled = item.isEnabled,
                    editClickListener = item.editClickListener
                )
                is FavoriteContactsSettingContract.PreviewData -> FavoriteContactItem.Data(
                    phoneNumber = item.phoneNumber,
                    contactName = item.contactName,
                    clickListener = item.clickListener
                )
                is AllowedAppsContract.SwitchItemData -> SettingsSwitchItem.Data(
                    iconResId = item.iconResId,
                    iconDrawable = item.drawableIcon,
                    title = item.title,
                    isEnabled = item.isEnabled,
                    switchClickListener = item.switchClickListener

                )
                is SettingsContract.DescriptionItemData -> SettingsDescriptionItem.Data(
                    item.description
                )
                is SettingsContract.LabelValueItemData -> SettingsLabelValueItem.Data(
                    label = item.label,
                    value = item.value,
                    action = item.action
                )
                else -> throw RuntimeException("showSettings: error: item not recognized: ${item.javaClass}")
            }
        }

        // Each call builds a new adapter instead of updating the old one, so the whole shown list
        // is replaced every time.
        mRecyclerView.adapter = SettingsAdapter(list)
    }

    /**
     * Each call replaces the previous click listener. Nothing in this class hides the button
     * again, so it stays visible once shown.
     */
    override fun showMainFloatingAction(action: () -> Unit) {
        mFloatingButtonView.visibility = View.VISIBLE
        mFloatingButtonView.setOnClickListener {
            action()
        }
    }

    //PRIVATE

    private fun generateDependencies() {
        // This runs from onActivityCreated. Before that point mUserManager is uninitialized, and
        // reading it throws.
        val dependencies = DopApplication.getInstance().dependencies
        mUserManager = dependencies.userManager
    }

}
