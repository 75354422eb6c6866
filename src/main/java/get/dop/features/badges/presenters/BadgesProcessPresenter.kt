/*
 * Coordinates the badges screen. On creation it sends a user with no owned badges straight to
 * badge adding, and on resume it shows the list. On refresh it reloads badges through UserManager
 * and then shows the list again.
 */
package get.dop.features.badges.presenters

import com.prilavel.messaging.features.commons.presenter.BasePresenter

import get.dop.core.managers.BadgeManager
import get.dop.core.managers.UserManager

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers

import timber.log.Timber

class BadgesProcessPresenter(
    view: BadgesContract.ProcessView,
    val mUserManager: UserManager,
    val mBadgeManager: BadgeManager

) : BasePresenter<BadgesContract.ProcessView>(view), BadgesContract.ProcessPresenter {

    override fun onViewCreated() {
        super.onViewCreated()
        if (mBadgeManager.ownedBadges.isEmpty()) onAddBadgeClicked()
    }

    override fun onViewResumed() {
        super.onViewResumed()
        mView.showBadgesList()
    }

    /**
     * Runs the refresh on the IO scheduler and handles the result on the main thread. The refresh
     * indicator is hidden whether it succeeds or fails, and a failure is only logged.
     */
    override fun onRefreshClicked() {
        mUserManager.refreshBadges()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally {
                    mView.hideRefreshing()
                }
                .subscribe({
                    mView.showBadgesList()
                }, { error ->
                    Timber.w("onRefreshClicked: error: ${error::class.java.simpleName} - ${error.message}")
                }).addTo(disposables)
    }

    override fun onAddBadgeClicked() {
        mView.goToBadgeAdding()
    }
}
