/*
 * Declares the profile screen's presenter and view contract, including navigation to badge listing
 * or adding.
 */
package get.dop.features.home.presenter

import get.dop.features.commons.BaseContract
import get.dop.features.settings.presenters.SettingsContract

interface UserProfileContract {
    interface Presenter : BaseContract.Presenter
    interface View : SettingsContract.View {
        fun goToBadgesList()
        fun goToBadgeAdding()
    }
}
