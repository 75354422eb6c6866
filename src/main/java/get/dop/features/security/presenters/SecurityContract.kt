/*
 * Defines the presenter and view pair for the security screen, along with the plain data the
 * presenter passes to the view. Presenter methods take the user's taps. The emergency call and
 * passenger mode actions each have a separate confirmation callback, which pairs with the View's
 * askEmergencyConfirmation and askPassengerModeConfirmation prompts.
 */
package get.dop.features.security.presenters

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes

import get.dop.features.commons.BaseContract

interface SecurityContract {
    interface Presenter : BaseContract.Presenter {
        fun onAllowedAppsClicked()
        fun onEmergencyCallClicked()
        fun onEmergencyCallConfirmationClicked()
        fun onPhoneCallClicked()
        fun onPassengerModeClicked()
        fun onPassengerModeConfirmationClicked()
    }

    interface View : BaseContract.View {
        fun showNotifications(notifications: List<NotificationData>)
        fun showExtraInformations(extraInformations: List<ExtraInformationData>)
        fun showSmartUnlockInformation(enabled: Boolean)
        fun showPhoneCallButton(visible: Boolean)
        fun showPassengerModeButton(visible: Boolean)
        fun askPassengerModeConfirmation()
        fun askEmergencyConfirmation(emergencyNumber: String)
        fun showApps()
        /**
         * Callers may leave out the number, which then defaults to null.
         */
        fun goToDialer(prefilledNumber: String? = null)
        fun showDate(dateToDisplay: String)
    }

    /**
     * Because dismissAction is a lambda, the generated equals compares it by reference, so two
     * notifications with the same text but different callbacks are not equal.
     */
    data class NotificationData(
            val title: String,
            val description: String?,
            val dismissAction: () -> Unit,
            @DrawableRes val iconResId: Int
    )

    /**
     * When barColorResId is null, ExtraInformationAdapter shows the bar untinted.
     */
    data class ExtraInformationData(
            val label: String,
            val value: String,
            @ColorRes val barColorResId: Int? = null
    )
}
