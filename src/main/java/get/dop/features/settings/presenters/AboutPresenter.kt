/*
 * Builds the About screen as a flat list of settings rows and hands that list to the view. The
 * list is rebuilt on every resume, so the account details and the two device-admin switch states
 * show current values after the user returns from other screens. Tapping a row calls back into the
 * view to navigate, while the switches write directly to DeviceAdminManager.
 */
package get.dop.features.settings.presenters

import android.telephony.PhoneNumberUtils
import com.prilavel.messaging.features.commons.presenter.BasePresenter
import get.dop.BuildConfig
import get.dop.R
import get.dop.core.managers.DeviceAdminManager
import get.dop.core.managers.ResourcesManager
import get.dop.core.managers.SettingsManager
import get.dop.core.managers.UserManager
import java.util.Locale

class AboutPresenter(view: AboutContract.View,
                     private val deviceAdminManager: DeviceAdminManager,
                     private val resourcesManager: ResourcesManager,
                     private val mSettingsManager: SettingsManager,
                     private val mUserManager: UserManager)

    : BasePresenter<AboutContract.View>(view), AboutContract.Presenter {
    override fun onViewResumed() {
        super.onViewResumed()
        showData()
    }

    private fun showData() {
        val appLinksDefinition = mSettingsManager.getAppLinksDefinition()
        val itemsToShow = mutableListOf<SettingsContract.ItemData>()

        val currentUser = mUserManager.currentUser
        // The first section header passes separator = false, while later headers keep the default.
        // The order in which rows are added below is the order they appear on screen.
        itemsToShow += SettingsContract.SpaceItemData(separator = false,title = resourcesManager.getString(R.string.help_section_help_title))
        itemsToShow += SettingsContract.MenuItemData(R.drawable.ic_help_circle_outline,title = resourcesManager.getString(R.string.about_help_center_title)) { mView.goToHelpCenter() }

        // The FAQ row is added only when a FAQ link is defined and non-empty. Otherwise the help
        // section holds only the help-center row.
        if (!appLinksDefinition.faq.isNullOrEmpty()){
            itemsToShow += SettingsContract.MenuItemData(R.drawable.ic_search, R.drawable.ic_chevron_right,title = resourcesManager.getString(R.string.about_faq_title)) { mView.goToLink(appLinksDefinition.faq!!) }
        }
        itemsToShow += SettingsContract.SpaceItemData(title = resourcesManager.getString(R.string.help_section_account_title))

        itemsToShow += SettingsContract.MenuItemDataNotap(R.drawable.ic_user,title = currentUser.name)

        // The phone number is formatted for the country of the device's default locale.
        itemsToShow += SettingsContract.MenuItemDataNotap(R.drawable.ic_phone_jeena, title = PhoneNumberUtils.formatNumber(currentUser.phoneNumber, Locale.getDefault().country))
        // When a mail is stored, the row shows the address and passes null as its second icon.
        // When the mail is empty, the row shows the sign-in title with the plus icon. In both
        // cases a tap opens the edit-mail screen.
        itemsToShow += SettingsContract.MenuItemData(R.drawable.ic_mail, if (currentUser.mail.isNotEmpty()) null else
            R.drawable.ic_plus, if (currentUser.mail.isNotEmpty()) currentUser.mail else resourcesManager.getString(R.string.sign_in_mail_title)) { mView.goToEditEmail() }

        itemsToShow += SettingsContract.SpaceItemData(title = resourcesManager.getString(R.string.help_section_about_title))

        itemsToShow += SettingsContract.MenuItemData(R.drawable.ic_file_text,R.drawable.ic_chevron_right,resourcesManager.getString(R.string.about_privacy_and_policies_title)) {mView.goToLink(appLinksDefinition.privacyPolicy)}

        itemsToShow += SettingsContract.MenuItemData(R.drawable.ic_file_text,R.drawable.ic_chevron_right,resourcesManager.getString(R.string.about_terms_and_conditions_title)) {mView.goToLink(appLinksDefinition.termsAndConditions)}

        // The about_version string is used as a format pattern and filled with the build's version
        // name.
        val version = String.format(resourcesManager.getString(R.string.about_version), BuildConfig.VERSION_NAME)
        itemsToShow += SettingsContract.MenuItemDataNotap(R.drawable.ic_box, version)

        itemsToShow += SettingsContract.MenuItemData(R.drawable.ic_bookmark,R.drawable.ic_chevron_right,resourcesManager.getString(R.string.about_dop_open_sources_licences)) {mView.goToLink(appLinksDefinition.licenses)}
        itemsToShow += SettingsContract.SpaceItemData()

        // Each switch starts from the manager's current value and passes the new checked state
        // straight to the matching setter.
        itemsToShow += SettingsContract.SwitchItemData(R.drawable.ic_settings,title = resourcesManager.getString(R.string.about_admin),isEnabled = deviceAdminManager.isAdmin){
            deviceAdminManager.setAdmin(it)
        }
        itemsToShow += SettingsContract.SwitchItemData(R.drawable.ic_activity,title = resourcesManager.getString(R.string.about_diagnostics),isEnabled = deviceAdminManager.isLogging){
            deviceAdminManager.setLogging(it)
        }

        mView.showSettings(itemsToShow)
    }
}
