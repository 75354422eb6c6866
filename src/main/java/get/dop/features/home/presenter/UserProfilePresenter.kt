/*
 * Builds the user profile screen's list from the current user and owned badges. The list is
 * rebuilt on every resume. The name and phone rows are always present, and a mail row appears only
 * when the mail is non-empty. One badge menu entry follows, whose title and click target depend on
 * whether any badge is owned.
 */
package get.dop.features.home.presenter

import com.prilavel.messaging.features.commons.presenter.BasePresenter

import get.dop.R
import get.dop.core.managers.BadgeManager
import get.dop.core.managers.ResourcesManager
import get.dop.core.managers.UserManager
import get.dop.features.settings.presenters.SettingsContract

class UserProfilePresenter(view: UserProfileContract.View,
                           private val mUserManager: UserManager,
                           private val mBadgeManager: BadgeManager,
                           private val mResourcesManager: ResourcesManager) :
        BasePresenter<UserProfileContract.View>(view),
        UserProfileContract.Presenter {

    override fun onViewResumed() {
        super.onViewResumed()

        // Reading on each resume means profile or badge changes made elsewhere appear when the
        // screen returns.
        val user = mUserManager.currentUser
        val badges = mBadgeManager.ownedBadges

        val items = mutableListOf<SettingsContract.ItemData>()
        items.add(
                SettingsContract.LabelValueItemData(mResourcesManager.getString(R.string.user_profile_name_label), user.name))
        items.add(
                SettingsContract.LabelValueItemData(mResourcesManager.getString(R.string.user_profile_phone_label), user.phoneNumber))
        // An empty mail skips the row. A user with no mail and no badges gets three items: name,
        // phone and the add-badge entry.
        user.mail.let {
            if (it.isNotEmpty())
                items.add(SettingsContract.LabelValueItemData(mResourcesManager.getString(R.string.user_profile_mail_label), it))
        }

        // With no badges the entry opens badge adding; otherwise it opens the badge list.
        if (badges.isEmpty()) {
            items.add(
                    SettingsContract.MenuItemData(R.drawable.ic_car,
                            title = mResourcesManager.getString(R.string.user_profile_no_badge_label),
                            clickListener = { mView.goToBadgeAdding() }))
        } else {
            items.add(
                    SettingsContract.MenuItemData(R.drawable.ic_car,
                            title = mResourcesManager.getString(R.string.user_profile_badges_label),
                            clickListener = { mView.goToBadgesList() }))
        }

        mView.showSettings(items)
    }
}
