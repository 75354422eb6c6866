/*
 * Wraps Android package, ringtone and settings calls behind plain functions that keep no shared
 * state. The app lookups turn PackageManager data into the app's own AppInformation, AppDetail and
 * RingtoneInfo types. The settings and enable functions use with(activity), so each startActivity
 * call targets the Activity passed in. enableLocation is asynchronous. It checks the device
 * location settings, and when the user must change them it opens the system resolution dialog from
 * that Activity.
 */
package get.dop.utils

import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.Intent
import android.content.IntentSender
import android.content.pm.PackageManager
import android.media.RingtoneManager
import android.net.Uri
import android.widget.Toast

import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsStatusCodes

import get.dop.R
import get.dop.core.entities.settings.AppDetail
import get.dop.core.entities.settings.AppInformation
import get.dop.core.entities.settings.RingtoneInfo

import timber.log.Timber

/**
 * Returns only enabled packages, each reduced to its package name, so disabled apps are dropped
 * from the list.
 */
fun getInstalledApplications(context: Context): List<AppInformation>
{
    return context.packageManager.getInstalledApplications(PackageManager.GET_META_DATA)
            .filter { it.enabled }
            .map{ AppInformation(it.packageName) }
}

fun getApplicationDetail(context: Context, packageName: String): AppDetail? {
    return try {
        val pm = context.packageManager
        val ai = pm.getApplicationInfo(packageName, 0)

        val icon = pm.getApplicationIcon(ai)
        val label = pm.getApplicationLabel(ai).toString()
        // The !! throws when the package has no launcher entry, and the catch below turns that
        // into a logged null, just like an unknown package name.
        val intent = pm.getLaunchIntentForPackage(packageName)!!

        AppDetail(label, icon, intent)
    }
    catch (e: Exception)
    {
        Timber.w("getApplicationDetail: $packageName - error: ${e.javaClass.simpleName} - ${e.message}")
        null
    }
}

fun getDefaultRingtone(context: Context): RingtoneInfo {
    val uri = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE)
    var ringtone = RingtoneManager.getRingtone(context, uri)
    return RingtoneInfo(uri.toString(), ringtone.getTitle(context))
}

//  GO TO SETTINGS

fun goToApplicationDetailsSetting(activity: Activity): Unit = with(activity)
{
    val intent = Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
    // Builds a package URI from the calling activity's own package name, so the details screen
    // opens for this app.
    val uri = Uri.fromParts("package", packageName, null)
    intent.data = uri
    startActivity(intent)
}

fun goToLocationSetting(activity: Activity): Unit = with(activity)
{
    startActivity(Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS))
}

fun goToNotificationsSetting(activity: Activity): Unit = with(activity)
{
    Toast.makeText(this,
            R.string.permission_notifications_android_explanation,
            Toast.LENGTH_LONG).show()

    startActivity(Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"))
}

fun goToUsageStatsSetting(activity: Activity): Unit = with(activity)
{
    Toast.makeText(this,
            R.string.permission_stats_android_explanation,
            Toast.LENGTH_LONG).show()

    startActivity(Intent("android.settings.USAGE_ACCESS_SETTINGS"));
}

// ENABLE BT AND GPS

fun enableBluetooth(activity: Activity): Unit = with(activity)
{
    // Started with startActivity rather than for a result, so the activity is not told whether the
    // user turned Bluetooth on.
    startActivity(Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE))
}

fun enableLocation(activity: Activity): Unit = with(activity)
{
    // This request only describes the accuracy and intervals (10 s, fastest 5 s) that the settings
    // check must support. No location updates are requested here.
    val locationRequest = LocationRequest.create()
            .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
            .setInterval(10000)
            .setFastestInterval(5000)

    val builder = LocationSettingsRequest.Builder()
            .addLocationRequest(locationRequest)
            .setNeedBle(true)

    val client = LocationServices.getSettingsClient(this)

    val task = client.checkLocationSettings(builder.build())

    task.addOnCompleteListener { task ->
        try {
            // Rethrows the failure as ApiException, if any
            task.getResult(ApiException::class.java)
        } catch (exception: ApiException) {
            // Only RESOLUTION_REQUIRED is handled. Any other failure status ends the check without
            // any action.
            when (exception.statusCode) {
                LocationSettingsStatusCodes.RESOLUTION_REQUIRED ->
                    try {
                        val resolvable = exception as ResolvableApiException
                        // Opens the system dialog for changing settings. Its outcome comes back to
                        // this activity's onActivityResult with request code 1.
                        resolvable.startResolutionForResult(this, 1)
                    } catch (e: IntentSender.SendIntentException) {

                    } catch (e: ClassCastException) {
                            //Ignore, should be an impossible error.
                    }
            }
        }
    }
}
