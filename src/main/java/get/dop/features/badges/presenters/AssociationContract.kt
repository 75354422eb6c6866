/*
 * Declares the view and presenter interfaces for badge association. A process pair covers the
 * loading, input, indication, success, failure and finish steps. A badge-input pair covers name
 * entry, and its presenter reports back to the process presenter.
 */
package get.dop.features.badges.presenters

import get.dop.features.commons.BaseContract

interface AssociationContract : BaseContract {

    interface ProcessView: BaseContract.View {
        fun setLoading(isLoading: Boolean)
        fun showBadgeInputStep()
        fun showSuccessStep()
        fun showBadgeNameIndication()
        fun finish()
        fun alertAssociationFailed()
        fun alertNoConnectivity()
        fun getPresenter(): ProcessPresenter
    }

    interface ProcessPresenter : BaseContract.Presenter {
        fun onAssociationChosen(badgeName: String)
        fun onBadgeNameIndicationClicked()
        fun onAssociationFailed()
        fun onAssociationRetryClicked()
        fun onIndicationBackClicked()
        fun onFinishClicked()
        fun onCancelClicked()
    }

    interface BadgeInputView: BaseContract.View {
        /**
         * Calling it with no argument passes a null message.
         */
        fun showError(message: String? = null)
    }

    interface BadgeInputPresenter : BaseContract.Presenter {
        fun onIndicationClicked()
        fun onSubmitClicked(badgeName: String)
    }

}
