/*
 * Drives the badge association flow. It opens on the input step, takes the validated name, asks
 * BadgeManager to associate it, and then shows the success step or an alert. Retry and back from
 * the indication both return to the input step, while finish and cancel both close the view.
 */
package get.dop.features.badges.presenters

import com.prilavel.messaging.features.commons.presenter.BasePresenter

import get.dop.core.entities.NoConnectivityException
import get.dop.core.managers.BadgeManager

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers

import timber.log.Timber

class AssociationProcessPresenter(
    view: AssociationContract.ProcessView,
    private val mBadgeManager: BadgeManager) :
        BasePresenter<AssociationContract.ProcessView>(view),
        AssociationContract.ProcessPresenter {

    /**
     * Null until onAssociationChosen runs, and that method sets it before associateBadge reads it;
     * it holds the prefixed description sent by the input presenter.
     */
    private var badgeNameEntered: String? = null

    override fun onViewCreated() {
        super.onViewCreated()
        mView.showBadgeInputStep()
    }

    override fun onAssociationChosen(badgeName: String) {
        badgeNameEntered = badgeName
        associateBadge()
    }

    override fun onBadgeNameIndicationClicked() {
        mView.showBadgeNameIndication()
    }

    override fun onAssociationFailed() {
        mView.alertAssociationFailed()
    }

    override fun onAssociationRetryClicked() {
        mView.showBadgeInputStep()
    }

    override fun onIndicationBackClicked() {
        mView.showBadgeInputStep()
    }

    override fun onFinishClicked() {
        mView.finish()
    }

    override fun onCancelClicked() {
        mView.finish()
    }

    /**
     * The work runs on the IO scheduler and results arrive on the main thread. doFinally turns
     * loading off after both success and error, and the subscription joins the presenter's
     * disposables.
     */
    private fun associateBadge() {
        mView.setLoading(true)
        // The first parameter keeps its default value
        mBadgeManager.associateBadge(badgeName = badgeNameEntered, isManual = true)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally {
                    mView.setLoading(false)
                }
                .subscribe({
                    mView.showSuccessStep()
                }, { error ->
                    Timber.w("onAssociationChosen: error: ${error::class.java.simpleName} - ${error.message}")
                    if (error is NoConnectivityException) {
                        mView.alertNoConnectivity()
                    }
                    else {
                        mView.alertAssociationFailed()
                    }
                }).addTo(disposables)
    }

}
