/*
 * Declares the rating screen's contract: the presenter takes a selected rating or a close, and the
 * view shows and closes.
 */
package get.dop.features.home.presenter

import get.dop.features.commons.BaseContract

interface AppRatingContract : BaseContract {
    interface Presenter : BaseContract.Presenter {
        fun onRatingSelected(rating: Int)
        fun onCloseClicked()
    }

    interface View : BaseContract.View {
        fun showRating()
        fun close()

    }
}
