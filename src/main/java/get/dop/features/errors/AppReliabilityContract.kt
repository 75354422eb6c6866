/*
 * Defines the two roles of the app-reliability screen: the view runs each fix action and shows the
 * list, and an ErrorData holds one problem's icon, texts and the callback its button runs.
 */
package get.dop.features.errors

import get.dop.features.commons.BaseContract

interface AppReliabilityContract : BaseContract
{
    interface View : BaseContract.View
    {
        fun enableBluetooth()
        fun enableLocation()
        fun askPhonePermission()
        fun askLocationPermission()
        fun askLocationPermissionBg()
        fun askActivityRecognitionPermission()
        fun askUsageStatsPermission()
        fun askNotificationPermission()
        fun showErrorsToFix(description: String, errorsToFix: List<ErrorData>)
        fun goToBack()
    }

    interface Presenter : BaseContract.Presenter

    data class ErrorData(val iconResId: Int, val title: String, val description: String? = null,
                         val buttonLabel: String, val buttonAction: () -> Unit)
}
