/*
 * Declares the badge screen contracts: a list pair whose view receives display items, and a
 * process pair for refreshing, opening badge adding and hiding the refresh indicator.
 */
package get.dop.features.badges.presenters

import get.dop.features.badges.items.BadgeItem
import get.dop.features.commons.BaseContract

interface BadgesContract : BaseContract {

    interface ListView: BaseContract.View {
        fun showBadges(badges: List<BadgeItem.Data>)
    }

    interface ListPresenter: BaseContract.Presenter

    interface ProcessView : BaseContract.View {
        fun showBadgesList()
        fun goToBadgeAdding()
        fun hideRefreshing()
    }

    interface ProcessPresenter : BaseContract.Presenter {
        fun onRefreshClicked()
        fun onAddBadgeClicked()
    }
}
