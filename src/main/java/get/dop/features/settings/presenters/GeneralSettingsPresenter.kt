/*
 * Builds the general settings screen as an ordered list of section headers and menu rows and hands
 * it to the view. The list is rebuilt on view creation, on resume and after a successful
 * pull-to-refresh of the user. Row contents come from the user manager, the badge manager and the
 * settings store. Each row's click lambda either asks the view to navigate or re-reads its setting
 * and writes back the flipped user flag; these toggle lambdas only persist the value and do not
 * call showData.
 */
package get.dop.features.settings.presenters

import com.prilavel.messaging.features.commons.presenter.BasePresenter

import get.dop.R
import get.dop.core.managers.BadgeManager
import get.dop.core.managers.ResourcesManager
import get.dop.core.managers.UserManager
import get.dop.core.stores.SettingsStore

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers

import timber.log.Timber

class GeneralSettingsPresenter(view: GeneralSettingsContract.View, private val userManager: UserManager ,private val resourcesManager: ResourcesManager, private val settingsStore: SettingsStore,private val mBadgeManager: BadgeManager) : BasePresenter<GeneralSettingsContract.View>(view), GeneralSettingsContract.Presenter {



    /**
     * Each time view is created we will show latest settings.
     */
    override fun onViewCreated() {
        super.onViewCreated()
        showData()
    }

    /**
     * Rebuilding on resume makes values changed on a screen opened from this list, such as the SMS
     * or badge screens, show up on return.
     */
    override fun onViewResumed() {
        super.onViewResumed()
        showData()
    }

    /**
     * The refresh runs on the io scheduler and view calls run on the main thread; the loading
     * indicator is turned off when the refresh completes or fails. Destroying the view cancels it.
     */
    override fun onRefreshPulled() {
        userManager.refreshUser()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnComplete { mView.showRefreshedLoading(false); showData() }
                .doOnError { throwable -> mView.showRefreshedLoading(false); Timber.w(throwable, "onRefreshPulled: error:") }
                .subscribe({}, {})
                .addTo(disposables)
    }


    private fun showData() {
        // Items are added in display order, so the order of the steps below is the order of rows
        // on screen.
        val list = arrayListOf<SettingsContract.ItemData>()

        val title = resourcesManager.getString(R.string.settings_section_operating_title)
        list.add(SettingsContract.SpaceItemData(false,title))
        val badges = mBadgeManager.ownedBadges
        // Three cases: zero badges gives a row with a plus icon that opens badge adding; one badge
        // puts its description into a formatted title; three badges give the badges label followed
        // by " (3)", and both of the latter open the badge list.
        if(badges.isEmpty())
            list.add(SettingsContract.MenuItemData(
                    R.drawable.ic_package,
                    R.drawable.ic_plus,
                    resourcesManager.getString(R.string.user_profile_no_badge_label)
            ) { mView.goToBadgeAdding() })
        else if(badges.size==1)
            list.add(SettingsContract.MenuItemData(
                    R.drawable.ic_package,
                    null,
                    String.format(resourcesManager.getString(R.string.badges_process_title_one),badges[0].description)
            ) { mView.goToBadgesList() })
        else
            list.add(SettingsContract.MenuItemData(
                    R.drawable.ic_package,
                    null,
                    resourcesManager.getString(R.string.user_profile_badges_label)+" ("+badges.size.toString()+")"
            ) { mView.goToBadgesList() })

        val callText = resourcesManager.getString(R.string.settings_section_calls_title)
        list.add(SettingsContract.SpaceItemData(false,callText))
        //Favorite contacts
        val favoriteContactsSettings = userManager.getFavoriteContactsSetting()
        Timber.i("favoriteContactsSetting is: $favoriteContactsSettings")

        // The favorite contacts row appears only when the server enables the feature; userEnabled
        // picks both the check icon and which title string is shown.
        if (favoriteContactsSettings.serverEnabled) {
            list.add(SettingsContract.MenuItemData(
                    R.drawable.ic_bell,
                    if (favoriteContactsSettings.userEnabled) R.drawable.ic_check else null,
                    resourcesManager.getString(if (favoriteContactsSettings.userEnabled) R.string.settings_favorite_contacts_title_menu_enabled else R.string.settings_favorite_contacts_title_menu_disabled),
                    resourcesManager.getString(R.string.settings_favorite_contacts_explanation)
            ) {
                mView.goToFavoriteContactsSetting()
            })
        }

        // smsAutoReplySetting
        val smsSettings = userManager.getSmsAutoReplySetting()
        // The SMS auto-reply row is always shown and uses a single enabled flag, unlike the
        // server/user pair used by the other rows.
        list.add(SettingsContract.MenuItemData(
                R.drawable.ic_message_square,
                if (smsSettings.enabled) R.drawable.ic_check else null,
                resourcesManager.getString(if (smsSettings.enabled) R.string.settings_sms_auto_sent_title_menu_enabled else R.string.settings_sms_auto_sent_title_menu_disabled),
                resourcesManager.getString(R.string.settings_sms_auto_sent_explanation)
        ) {
            mView.goToSmsSetting()
        })

        //TTS Setting
        val ttsSettings = userManager.getTextToSpeechSetting()
        // The TTS and missed-call rows follow the same server gate; their builders fetch the
        // setting again rather than reusing these values.
        if (ttsSettings.serverEnabled) {
            list.add(getTextToSpeechItemData())
        }

        //MissedCallsSetting
        val missedCallsSetting = userManager.getMissedCallsSetting()
        if (missedCallsSetting.serverEnabled) {
            list.add(getMissedCallItemData())
        }

        // Smart unlock
        list.add(SettingsContract.SpaceItemData())
        list.add(getSmartUnlockItemData())
        // The view gets the complete list each time, so every call replaces everything shown
        // before.
        mView.showSettings(list)
    }

    /**
     * A check row is given both the enabled and disabled titles plus the current state, and it
     * picks the title itself.
     */
    private fun getTextToSpeechItemData() : SettingsContract.ItemData {
        val ttsSettings = userManager.getTextToSpeechSetting()
        return SettingsContract.MenuItemDataCheck(
                R.drawable.ic_volume_2,
                R.drawable.ic_check,
                resourcesManager.getString(R.string.settings_text_to_speech_title_menu_enabled),
                resourcesManager.getString(R.string.settings_text_to_speech_title_menu_disabled),
                ttsSettings.userEnabled,
                resourcesManager.getString(R.string.settings_text_to_speech_explanation)
        ) {
            // The new value is flipped from the stored setting, as the row flips its own state.
            val ttsSettings = userManager.getTextToSpeechSetting()
            val wantedValue = !ttsSettings.userEnabled
            // The alert is raised only when switching on, and before the new value is saved.
            if (wantedValue) {mView.alertTextToSpeechEnabled()}
            userManager.updateTextToSpeechSetting(ttsSettings.copy(userEnabled = wantedValue))
        }
    }

    private fun getMissedCallItemData() : SettingsContract.ItemData {
        val missedCallsSetting = userManager.getMissedCallsSetting()
        // The initial check state comes from isEnabled.
        return SettingsContract.MenuItemDataCheck(
                R.drawable.ic_phone_missed,
                R.drawable.ic_check,
                resourcesManager.getString(R.string.settings_miss_call_title_menu_enabled),
                resourcesManager.getString(R.string.settings_miss_call_title_menu_disabled),
                missedCallsSetting.isEnabled,
                resourcesManager.getString(R.string.settings_miss_call_explanation),
                {
                    // The click re-reads the setting, so it flips the latest stored userEnabled
                    // rather than the value captured when the row was built.
                    val missedCallsSetting = userManager.getMissedCallsSetting()
                    val newValue = !missedCallsSetting.userEnabled;
                    userManager.updateMissedCallsSetting(missedCallsSetting.copy(userEnabled = newValue))
                }
        )
    }

    private fun getSmartUnlockItemData() : SettingsContract.ItemData {
        // Smart unlock is read from and written to the settings store instead of the user manager,
        // and its row is always shown.
        val smartSetting = settingsStore.smartUnlockSetting().get()
        return SettingsContract.MenuItemDataCheck(
                R.drawable.ic_octogon,
                R.drawable.ic_check,
                resourcesManager.getString(R.string.settings_smart_unlock_title_menu_enabled),
                resourcesManager.getString(R.string.settings_smart_unlock_title_menu_disabled),
                smartSetting.userEnabled,
                resourcesManager.getString(R.string.settings_smart_unlock_description),
                {
                    val smartSetting = settingsStore.smartUnlockSetting().get()
                    // The store is asked for the setting a second time for the write, and the copy
                    // changes only userEnabled.
                    settingsStore.smartUnlockSetting().set(smartSetting.copy(userEnabled = !smartSetting.userEnabled))
                }
        )
    }


    companion object {
        private const val TAG = "GeneralSettingsPresenter"
    }
}
