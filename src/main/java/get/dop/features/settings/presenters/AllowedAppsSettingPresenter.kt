/*
 * Builds the allowed-apps settings list and writes each switch change back into the user's
 * allowed-apps setting. When the view is created it first makes two manager updates, then renders
 * a description row followed by one switch row per installed app from the server list. Each
 * switch's callback reads the setting again and adds that app to, or removes it from, the
 * in-driving list.
 */
package get.dop.features.settings.presenters

import com.prilavel.messaging.features.commons.presenter.BasePresenter
import get.dop.R
import get.dop.core.entities.settings.AppInformation
import get.dop.core.managers.OnboardingManager
import get.dop.core.managers.ResourcesManager
import get.dop.core.managers.UserManager
import timber.log.Timber

class AllowedAppsSettingPresenter(
    view: AllowedAppsContract.View,
    private val onboardingManager: OnboardingManager,
    private val resourcesManager: ResourcesManager,
    private val userManager: UserManager,
) : BasePresenter<AllowedAppsContract.View>(view), AllowedAppsContract.Presenter {

    override fun onViewCreated() {
        super.onViewCreated()

        // These two calls come before showData, so whatever state they update is in place when the
        // list reads the setting.
        onboardingManager.updateAllowedAppsLastVisit()
        userManager.updateAllowedAppsInstallationState()

        showData()
    }

    private fun showData() {
        val itemList: MutableList<SettingsContract.ItemData> = mutableListOf()

        itemList.add(
            SettingsContract.DescriptionItemData(
                resourcesManager.getString(R.string.settings_allowed_apps_description)
            )
        )

        val allowedAppsSetting = userManager.getAllowedAppsSetting()
        // Only entries with a non-empty id and isInstalled exactly true are shown, so a null
        // isInstalled counts as not installed. Apps for which getApplicationDetail returns null
        // are skipped. A switch starts on when inDriving holds an entry with the same id.
        allowedAppsSetting.fromServer
            .filter { it.id.isNotEmpty() && it.isInstalled == true }
            .forEach { appInformation ->
                resourcesManager.getApplicationDetail(appInformation.id)?.let { appDetail ->
                    itemList.add(
                        AllowedAppsContract.SwitchItemData(
                            drawableIcon = appDetail.iconDrawable,
                            title = appDetail.name,
                            isEnabled = allowedAppsSetting.inDriving.find { it.id == appInformation.id } != null
                        ) { isChecked ->
                            updateAllowedAppSetting(appInformation, isChecked)
                        }
                    )
                }
            }

        Timber.d("showData: ${allowedAppsSetting.fromServer} -> $itemList")

        mView.showSettings(itemList)
    }

    /**
     * The setting is read again on each toggle instead of reusing the copy from showData, so
     * earlier toggles are kept.
     */
    private fun updateAllowedAppSetting(appInformation: AppInformation, isChecked: Boolean) {
        val settings = userManager.getAllowedAppsSetting()

        val inDrivingList = if (isChecked) {
            settings.inDriving + appInformation
        } else {
            // Unchecking removes every entry that has this id.
            settings.inDriving.filter { it.id != appInformation.id }
        }

        userManager.updateAllowedAppsSetting(
            settings.copy(
                inDriving = inDrivingList
            )
        )

        // Logs the list from before the update next to the list read back afterwards.
        Timber.i("updateAllowedAppSetting: ${settings.inDriving} -> ${userManager.getAllowedAppsSetting().inDriving}")
    }
}
