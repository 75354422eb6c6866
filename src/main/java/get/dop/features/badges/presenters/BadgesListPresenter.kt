/*
 * Fills the badge list view with the badges BadgeManager currently owns, rebuilding the list on
 * both creation and resume.
 */
package get.dop.features.badges.presenters

import com.prilavel.messaging.features.commons.presenter.BasePresenter

import get.dop.core.managers.BadgeManager
import get.dop.features.badges.items.BadgeItem

class BadgesListPresenter(
    view: BadgesContract.ListView,
    val mBadgeManager: BadgeManager
) : BasePresenter<BadgesContract.ListView>(view), BadgesContract.ListPresenter {

    override fun onViewCreated() {
        showBadges()
    }

    override fun onViewResumed() {
        showBadges()
    }

    /**
     * Each owned badge becomes one item holding its description and serial, and no owned badges
     * gives an empty list.
     */
    private fun showBadges() {
        mView.showBadges(mBadgeManager.ownedBadges.map {
            BadgeItem.Data(
                    it.description,
                    it.serial)
        })
    }

}
