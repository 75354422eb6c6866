/*
 * Counts each display of the rating screen in the driving store. It then reports the user's
 * rating, or no rating on close, through the tracking manager and closes the view. The stored
 * state is updated at construction, before the view exists. Both user actions share one reporting
 * path, held in the presenter's disposables.
 */
package get.dop.features.home.presenter

import com.prilavel.messaging.features.commons.presenter.BasePresenter
import get.dop.core.entities.settings.RatingState
import get.dop.core.managers.HardwareManager
import get.dop.core.managers.TrackingManager
import get.dop.core.stores.DrivingStore
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import timber.log.Timber

class AppRatingPresenter(
        view: AppRatingContract.View,
        val trackingManager: TrackingManager,
        hardwareManager: HardwareManager,
        val drivingStore: DrivingStore
) : BasePresenter<AppRatingContract.View>(view), AppRatingContract.Presenter {


    /**
     * Rewrites the stored rating state with false as its first field, the display count
     * incremented (2 becomes 3) and the current time.
     */
    init {
        drivingStore.ratingState().run {
            val ratingState: RatingState = get()
            set(RatingState(false,
                    ratingState.nbDisplayed.inc(),
                    hardwareManager.getCurrentTime())
            )
        }
    }

    override fun onViewCreated() {
        super.onViewCreated()
        mView.showRating()
    }

    override fun onRatingSelected(rating: Int) {
        Timber.d("$TAG - onRatingSelected: $rating")
        sendRating(rating)
    }

    override fun onCloseClicked() {
        Timber.d("$TAG - onCloseClicked")
        sendRating()
    }

    /**
     * A null rating means the screen was closed without a choice; the count sent already includes
     * this display.
     */
    private fun sendRating(rating: Int? = null) {
        val ratingState: RatingState = drivingStore.ratingState().get()

        // The view closes on the main thread when the report ends: two seconds after success, or
        // on an error, which is only logged.
        trackingManager.reportRating(ratingState.nbDisplayed, rating)
                .subscribeOn(Schedulers.io())
                .delay(2, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally { mView.close() }
                .subscribe(
                        { },
                        { error -> Timber.w("$TAG - onRatingSelected: error: ${error.message}") }
                )
                .addTo(disposables)
    }

    companion object {
        val TAG = AppRatingPresenter::class.java.simpleName
    }
}
