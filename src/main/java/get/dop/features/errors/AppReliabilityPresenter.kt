/*
 * Works out which setup problems stop the app from working fully and passes them to the view. Each
 * check asks one manager, and each failing check adds an ErrorData. Its button calls back into the
 * view, or into DeviceAdminManager for device admin. The list is rebuilt when the view is created
 * and again on every resume, so a problem fixed in system settings is gone when the user comes
 * back. When no problems are left, the view is told to go back instead of showing an empty list.
 */
package get.dop.features.errors

import com.prilavel.messaging.features.commons.presenter.BasePresenter
import get.dop.R
import get.dop.core.managers.DeviceAdminManager
import get.dop.core.managers.DeviceManager
import get.dop.core.managers.LocationManager
import get.dop.core.managers.PermissionsManager
import get.dop.core.managers.ResourcesManager
import get.dop.features.errors.AppReliabilityContract.ErrorData

class AppReliabilityPresenter(view: AppReliabilityContract.View,
                              private val permissionsManager: PermissionsManager,
                              private val deviceManager: DeviceManager,
                              private val deviceAdminManager: DeviceAdminManager,
                              private val locationManager: LocationManager,
                              private val resourcesManager: ResourcesManager)
    : BasePresenter<AppReliabilityContract.View>(view), AppReliabilityContract.Presenter
{
    override fun onViewCreated()
    {
        super.onViewCreated()
        showData()
    }

    // Checking again on resume picks up changes made outside this screen, such as a permission
    // granted in a system dialog or Bluetooth turned on in settings.
    override fun onViewResumed()
    {
        super.onViewResumed()
        showData()
    }

    // Entries are added in a fixed order (Bluetooth, phone, location, usage stats, notifications,
    // admin, activity recognition), and the view gets them in that order; at most one location
    // entry can appear.
    private fun showData()
    {
        val errorsToFix = mutableListOf<ErrorData>()

        if(!deviceManager.isBluetoothEnabled)
        {
            errorsToFix.add(ErrorData(R.drawable.ic_bluetooth_permission,
                                                resourcesManager.getString(R.string.app_reliability_bluetooth_title),
                                                resourcesManager.getString(R.string.app_reliability_bluetooth_description),
                                                resourcesManager.getString(R.string.app_reliability_enable_button),
                buttonAction = { mView.enableBluetooth() }))
        }

        if(!permissionsManager.hasPhonePermission())
        {
            errorsToFix.add(ErrorData(R.drawable.ic_phone_permission,
                                                resourcesManager.getString(R.string.app_reliability_phone_title),
                                                resourcesManager.getString(R.string.app_reliability_phone_description),
                                                resourcesManager.getString(R.string.app_reliability_permission_button),
                buttonAction = { mView.askPhonePermission() }))
        }

        val hasLocationPermission = permissionsManager.hasLocationPermission()

        // Only the first missing location requirement is reported
        if(!hasLocationPermission)
        {
            val title = resourcesManager.getString(R.string.app_reliability_location_permission_title)
            errorsToFix.add(ErrorData(R.drawable.ic_location_permission, title,
                                                resourcesManager.getString(R.string.app_reliability_location_permission_description),
                                                resourcesManager.getString(R.string.app_reliability_permission_button),
                buttonAction = { mView.askLocationPermission() }))
        }
        else if(!permissionsManager.hasLocationAlwaysPermission())
        {
            // Reached only when foreground location is granted but background location is not; for
            // example, with foreground granted and "always" denied, this entry is added and the
            // location-state check below is skipped.
            val title = resourcesManager.getString(R.string.app_reliability_location_permission_background_title)
            errorsToFix.add(ErrorData(R.drawable.ic_location_permission_bg, title,
                                                resourcesManager.getString(R.string.app_reliability_location_permission_description),
                                                resourcesManager.getString(R.string.app_reliability_permission_button),
                buttonAction = { mView.askLocationPermissionBg() }))
        }
        else if(!locationManager.isLocationEnabledForSpeed())
        {
            // Reached only when both location permissions are held, so the location service
            // setting is checked only after both permissions are in place.
            errorsToFix.add(ErrorData(R.drawable.ic_location_permission,
                                                resourcesManager.getString(R.string.app_reliability_location_state_title),
                                                resourcesManager.getString(R.string.app_reliability_location_state_description),
                                                resourcesManager.getString(R.string.app_reliability_enable_button),
                buttonAction = { mView.enableLocation() }))
        }

        if(!permissionsManager.hasUsageStatsPermission())
        {
            errorsToFix.add(ErrorData(R.drawable.ic_apps_permission,
                                                resourcesManager.getString(R.string.app_reliability_stats_title),
                                                resourcesManager.getString(R.string.app_reliability_stats_description),
                                                resourcesManager.getString(R.string.app_reliability_permission_button),
                buttonAction = { mView.askUsageStatsPermission() }))
        }

        if(!permissionsManager.hasNotificationPermission())
        {
            errorsToFix.add(ErrorData(R.drawable.ic_notifications_permission,
                                                resourcesManager.getString(R.string.app_reliability_notifications_title),
                                                resourcesManager.getString(R.string.app_reliability_notifications_description),
                                                resourcesManager.getString(R.string.app_reliability_permission_button),
                buttonAction = { mView.askNotificationPermission() }))
        }

        if(!permissionsManager.hasAdminPermission())
        {
            // This entry has no description, so it stays null, and its button turns on device
            // admin through the manager instead of through the view.
            errorsToFix.add(ErrorData(R.drawable.ic_admin_permission,
                                                resourcesManager.getString(R.string.app_reliability_admin_title),
                buttonLabel = resourcesManager.getString(R.string.app_reliability_enable_button),
                buttonAction = { deviceAdminManager.setAdmin(true) }))
        }

        if(!permissionsManager.hasActivityRecognitionPermission())
        {
            errorsToFix.add(ErrorData(R.drawable.ic_ar_permission,
                resourcesManager.getString(R.string.app_reliability_ar_title),
                resourcesManager.getString(R.string.app_reliability_ar_description),
                resourcesManager.getString(R.string.app_reliability_permission_button),
                buttonAction = { mView.askActivityRecognitionPermission() }))
        }

        // With at least one entry, the shared description text goes to the view along with the
        // list; for example, if only the notification permission is missing, the view gets one
        // entry plus that text.
        if(errorsToFix.isNotEmpty())
        {
            val description = resourcesManager.getString(R.string.app_reliability_description)
            mView.showErrorsToFix(description, errorsToFix)
        }
        else
        {
            // An empty list means every check passed, so the view is asked to go back; because
            // this also runs on resume, fixing the last problem elsewhere triggers it when the
            // user returns.
            mView.goToBack()
        }
    }
}
