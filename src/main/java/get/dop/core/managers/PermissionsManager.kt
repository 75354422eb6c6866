/*
 * Reports whether the app holds each runtime or special permission it relies on, and supplies the
 * permission arrays to request. Plain runtime permissions are checked through
 * ContextCompat.checkSelfPermission, while device admin, do-not-disturb, usage stats and
 * notification access go through DevicePolicyManager, NotificationManager, AppOpsManager and
 * SettingsManager. Several checks branch on the SDK level: background location, call log and
 * activity recognition count as granted below their cutoff, while do-not-disturb counts as denied
 * below M. No state is kept between calls.
 */
package get.dop.core.managers

import android.Manifest
import android.app.AppOpsManager
import android.app.NotificationManager
import android.app.admin.DevicePolicyManager
import android.content.ComponentName
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build

import androidx.core.content.ContextCompat

import get.dop.receivers.DeviceAdminRcvr
import get.dop.utils.SettingsManager

class PermissionsManager(
    val context: Context,
    val devicePolicyManager: DevicePolicyManager,
    val notificationManager: NotificationManager
) {

    fun hasAdminPermission(): Boolean {
        // Admin is active only when this package's DeviceAdminRcvr component is registered as a
        // device admin.
        val componentName = ComponentName(context, DeviceAdminRcvr::class.java)
        return devicePolicyManager.isAdminActive(componentName)
    }

    fun hasContactPermission(): Boolean {
        // Every entry of contactsPermissions must be granted; folding from true makes an empty
        // array count as granted.
        return contactsPermissions().map {
            ContextCompat.checkSelfPermission(
                context, it
            ) == PackageManager.PERMISSION_GRANTED
        }.fold(true) { acc, b -> acc && b }
    }

    fun hasDoNotDisturbPermission(): Boolean {
        // Below API 23 this returns false, and the short-circuit skips reading the notification
        // policy there.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                notificationManager.isNotificationPolicyAccessGranted
    }

    fun hasLocationAlwaysPermission(): Boolean {
        // Below API 29 no separate background grant is checked, so this is true there.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.Q || ContextCompat.checkSelfPermission(
            context, Manifest.permission.ACCESS_BACKGROUND_LOCATION
        ) == PackageManager.PERMISSION_GRANTED
    }

    fun hasLocationPermission(): Boolean {
        return ContextCompat.checkSelfPermission(
            context, Manifest.permission.ACCESS_FINE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(
            context, Manifest.permission.ACCESS_COARSE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Full location needs fine and coarse, plus background access from API 29 on.
     */
    fun hasLocationFullPermission(): Boolean {
        return hasLocationAlwaysPermission() && hasLocationPermission()
    }

    fun hasNotificationPermission(): Boolean {
        return SettingsManager.getNotificationsAccessGranted(context)
    }

    fun hasPhonePermission(): Boolean {
        // READ_PHONE_STATE and CALL_PHONE are always required; ANSWER_PHONE_CALLS is added only
        // when needAnswerPhoneCallsPermission is true, matching phonePermissions.
        return ContextCompat.checkSelfPermission(
            context, Manifest.permission.READ_PHONE_STATE
        ) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(
            context, Manifest.permission.CALL_PHONE
        ) == PackageManager.PERMISSION_GRANTED && (
                if (needAnswerPhoneCallsPermission())
                    ContextCompat.checkSelfPermission(
                        context, Manifest.permission.ANSWER_PHONE_CALLS
                    ) == PackageManager.PERMISSION_GRANTED
                else
                    true
                )
    }

    fun hasRingtonePermission(): Boolean {
        return ringtonePermission().map {
            ContextCompat.checkSelfPermission(
                context, it
            ) == PackageManager.PERMISSION_GRANTED
        }.fold(true) { acc, b -> acc && b }
    }

    fun hasUsageStatsPermission(): Boolean {
        // Usage access is an app-op grant, read for this process's uid and package; any mode other
        // than MODE_ALLOWED, including MODE_DEFAULT, counts as denied.
        val appOps = context.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
        val mode = appOps.checkOpNoThrow(
            AppOpsManager.OPSTR_GET_USAGE_STATS,
            android.os.Process.myUid(),
            context.packageName
        )
        return mode == AppOpsManager.MODE_ALLOWED
    }

    fun needAnswerPhoneCallsPermission(): Boolean {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
    }

    fun contactsPermissions(): Array<String> {
        return arrayOf(
            Manifest.permission.READ_CONTACTS
        )
    }

    fun phonePermissions(): Array<String> {
        // Yields three entries on API 28 and later, two below it.
        return arrayOf(
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE
        ) + if (needAnswerPhoneCallsPermission()) arrayOf(Manifest.permission.ANSWER_PHONE_CALLS) else emptyArray()
    }

    fun hasCallLogPermission(): Boolean {
        // Below API 28 READ_CALL_LOG isn't checked and counts as granted.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.P || ContextCompat.checkSelfPermission(
            context, Manifest.permission.READ_CALL_LOG
        ) == PackageManager.PERMISSION_GRANTED
    }

    fun hasActivityRecognitionPermission(): Boolean {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.Q || ContextCompat.checkSelfPermission(
            context, Manifest.permission.ACTIVITY_RECOGNITION
        ) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * hasRingtonePermission folds over this same array, so both stay in step.
     */
    fun ringtonePermission(): Array<String> {
        return arrayOf(
            Manifest.permission.READ_EXTERNAL_STORAGE
        )
    }
}
