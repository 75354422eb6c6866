/*
 * Turns device-admin rights and diagnostic logging on or off for an Activity. Admin state is read
 * fresh from DevicePolicyManager for the given receiver on each access. Enabling opens the system
 * add-admin screen, so isAdmin stays false until the user confirms there, while disabling removes
 * the admin at once. Logging state is read from SettingsManager, and switching it is passed to
 * DopApplication.
 */
package get.dop.core.managers

import android.app.Activity
import android.app.admin.DevicePolicyManager
import android.content.ComponentName
import android.content.Intent
import get.dop.DopApplication
import get.dop.R
import get.dop.utils.SettingsManager

class DeviceAdminManager(
    private val activity: Activity,
    private val devicePolicyManager: DevicePolicyManager,
    private val deviceAdminReceiver: ComponentName,
) {

    val isAdmin: Boolean
        get() = devicePolicyManager.isAdminActive(deviceAdminReceiver)

    fun setAdmin(enabled: Boolean) {
        if (enabled) {
            val intent = Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN)
            intent.putExtra(
                DevicePolicyManager.EXTRA_DEVICE_ADMIN,
                deviceAdminReceiver,
            )
            intent.putExtra(
                DevicePolicyManager.EXTRA_ADD_EXPLANATION,
                activity.getString(R.string.device_admin_enable_message),
            )
            // The result of the system screen is not awaited, so callers must read isAdmin again
            // later to learn the user's choice.
            activity.startActivity(intent)
        } else {
            devicePolicyManager.removeActiveAdmin(deviceAdminReceiver)
        }
    }

    val isLogging: Boolean
        get() = SettingsManager.getAdvancedReporting(activity)

    fun setLogging(enabled: Boolean) {
        if (enabled) {
            DopApplication.enable_logging(true, 1800, "")
        } else {
            DopApplication.stop_logging_handler_and_disable()
        }
    }

    companion object {
        val TAG = "DeviceAdminManager"
    }
}
