/*
 * Answers help center clicks by reading the contact definition from SettingsManager and telling
 * the view to dial its phone number or write to its mail address.
 */
package get.dop.features.help

import com.prilavel.messaging.features.commons.presenter.BasePresenter
import get.dop.R
import get.dop.core.managers.ResourcesManager
import get.dop.core.managers.SettingsManager

class HelpCenterPresenter(view: HelpCenterContract.View,
                          val mResourcesManager: ResourcesManager,
                          val mSettingsManager: SettingsManager)
    : BasePresenter<HelpCenterContract.View>(view), HelpCenterContract.Presenter {

    override fun onCallClicked() {
        mView.callNumber(mSettingsManager.getContactUsDefinition().phoneNumber)
    }

    override fun onMailClicked() {
        // The address is read from settings on every click, while the subject comes from a string
        // resource.
        mView.sendMail(mSettingsManager.getContactUsDefinition().mail, mResourcesManager.getString(R.string.help_center_mail_subject))
    }

}
