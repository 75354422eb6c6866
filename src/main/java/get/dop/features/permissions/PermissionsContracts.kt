/*
 * Declares the view and presenter contracts for a multi-step permission flow. A process view and
 * presenter pair swaps step screens and ends the flow with success or failure. Each step has its
 * own view and presenter pair: step presenters react to the request button and the permission
 * result, and step views show content, a step counter and the button state.
 */
package get.dop.features.permissions

import get.dop.features.commons.BaseContract

interface PermissionsContracts: BaseContract {

    interface ProcessView: BaseContract.View {
        /**
         * Exposes the single process presenter that the host keeps, so that code holding only this
         * view can reach it.
         */
        fun getProcessPresenter(): ProcessPresenter

        fun showAppPermissions()

        fun showLocationPermissions()

        fun showNotificationsPermissions()

        fun showStatsPermissions()

        fun showAdminPermissions()

        fun finishWithSuccess()

        fun finishWithFailure()
    }

    interface StepView: BaseContract.View {
        fun askPermission(vararg permissions: String)

        fun confirmLocation(vararg permissions: String)

        fun showContent(title: String, descriptions: List<PermissionDescriptionData>, buttonTitle: String)

        /**
         * The two values match the Pair<Int, Int> that ProcessPresenter.getStepInformation
         * returns.
         */
        fun showStep(current: Int, max: Int)

        fun enableButton(enabled: Boolean)

    }

    interface StepPresenter: BaseContract.Presenter {
        fun onAskPermissionClicked()

        fun onPermissionResult()
    }

    interface ProcessPresenter: BaseContract.Presenter {
        fun onClosedClicked()

        fun onAppPermissionsGranted()

        fun onNotificationsPermissionGranted()

        fun onStatsPermissionGranted()

        fun onAdminPermissionGranted()

        /**
         * Returns two integers, in the same shape as the current and max arguments of
         * StepView.showStep.
         */
        fun getStepInformation(): Pair<Int, Int>
    }

    /**
     * One row in a step's description list; the shown adapter binds title, detail and iconResId.
     */
    data class PermissionDescriptionData(val title: String, val detail: String, val iconResId: Int, val enabled: Boolean)

    /**
     * These step-specific interfaces add no members and only give each step its own type.
     */
    interface AppPermissionsView: StepView

    interface AppPermissionsPresenter: StepPresenter

    interface NotificationsPermissionView: StepView

    interface NotificationsPermissionPresenter: StepPresenter

    interface StatsPermissionView: StepView

    interface StatsPermissionPresenter: StepPresenter

    interface AdminPermissionView: StepView

    interface AdminPermissionPresenter: StepPresenter
}
