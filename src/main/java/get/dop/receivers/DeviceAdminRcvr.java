/*
 * Reacts to this app's device admin being turned on or off, and to profile provisioning and lock
 * task changes. On enable and disable it reads the phone ID and flags from SettingsManager to
 * decide whether to schedule an immediate SystemCheckJobService run. Enabling also sends
 * ADMIN_ENABLED as a local broadcast for listeners inside the app. Provisioning completion opens
 * the splash screen; the lock task callbacks only log.
 */
package get.dop.receivers;

import android.app.admin.DeviceAdminReceiver;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import get.dop.R;
import get.dop.features.splashscreen.SplashScreenActivity;
import get.dop.services.SystemCheckJobService;
import get.dop.utils.SettingsManager;

import timber.log.Timber;

public class DeviceAdminRcvr extends DeviceAdminReceiver {

    /**
     * Action of the local broadcast sent after enabling; listeners filter on this string.
     */
    public static String ADMIN_ENABLED = "ADMIN_ENABLED";

    private static final String TAG = "DeviceAdminRcvr";

    @Override
    public void onEnabled(Context context, Intent intent) {
        Timber.i("%s onEnabled", TAG);

        // Everything in this branch needs a phone ID above zero; otherwise onEnabled only calls
        // the base class.
        if (SettingsManager.getPhoneId(context) > 0) {

            // The first enable just clears the flag, and only later enables schedule the check.
            if (SettingsManager.getIsFirstDeviceAdmin(context)) {
                SettingsManager.setIsFirstDeviceAdmin(context, false);
            } else {
                launchSystemCheckService(context);
            }

            Intent adminIntent = new Intent(ADMIN_ENABLED);
            LocalBroadcastManager.getInstance(context).sendBroadcast(adminIntent);
        }
        super.onEnabled(context, intent);
    }

    @Override
    public void onDisabled(Context context, Intent intent) {
        Timber.e("%s onDisabled", TAG);

        // The check runs only with a positive phone ID and no recorded deactivation request; every
        // other case shows the confirmation toast instead.
        if (SettingsManager.getPhoneId(context) > 0 && !SettingsManager.getAskedForDeactivate(context)) {
            launchSystemCheckService(context);
        } else {
            Toast.makeText(context,
                    context.getResources().getString(R.string.app_deactivate_confirm), Toast.LENGTH_SHORT).show();
        }

        super.onDisabled(context, intent);
    }

    @Override
    public CharSequence onDisableRequested(Context context, Intent intent) {
        // The system shows this text to the user as a warning before the admin is disabled.
        return context.getResources().getString(R.string.device_admin_disable_alert);
    }

    @Override
    public void onProfileProvisioningComplete(Context context, Intent intent) {
        Intent i = SplashScreenActivity.Companion.newIntent(context);
        // A receiver context is not an activity, so starting one requires a new task.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);

        super.onProfileProvisioningComplete(context, intent);
    }

    @Override
    public void onLockTaskModeEntering(Context context, Intent intent, String pkg) {
        Timber.i(TAG + " onLockTaskModeEntering");

        super.onLockTaskModeEntering(context, intent, pkg);
    }


    @Override
    public void onLockTaskModeExiting(Context context, Intent intent) {
        Timber.i(TAG + " onLockTaskModeExiting");

        super.onLockTaskModeExiting(context, intent);
    }

    private void launchSystemCheckService(Context ctx) {
        Timber.i("%s launchSystemCheckService", TAG);

        // Schedules the one-off immediate job each time, with no check for an already scheduled
        // one.
        JobInfo jobInfo = SystemCheckJobService.newInstantlyJobInfo(ctx);
        JobScheduler jobScheduler = (JobScheduler) ctx.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        jobScheduler.schedule(jobInfo);
    }
}
