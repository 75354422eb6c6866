/*
 * Handles boot, app update, first launch, a custom notification unbind action and location setting
 * broadcasts. Each onReceive stores its context in ctx, which launchSystemCheckService reads, so
 * that helper works only after onReceive has set it. Behaviour splits on the driving store's
 * auto-detect preference: when off, only boot and update act; when on, first launch, the unbind
 * action and location changes are handled too. Boot always ensures the periodic
 * SystemCheckJobService job exists, and any exception inside the try is logged at debug level
 * instead of being thrown.
 */
package get.dop.receivers;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.core.os.UserManagerCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import get.dop.DopApplication;
import get.dop.core.entities.Dependencies;
import get.dop.core.stores.DrivingStore;
import get.dop.features.splashscreen.SplashScreenActivity;
import get.dop.services.SystemCheckJobService;
import get.dop.utils.JobServiceUtils;
import get.dop.utils.SettingsManager;
import get.dop.utils.Utilities;

import io.reactivex.schedulers.Schedulers;

import timber.log.Timber;

public class SystemReceiver extends BroadcastReceiver {

    /**
     * Actions of local broadcasts sent after a location mode or provider change, telling listeners
     * whether Utilities.checkLocation now reports location on.
     */
    public static String LOCATION_DISABLED = "LOCATION_DISABLED";
    public static String LOCATION_ENABLED = "LOCATION_ENABLED";

    protected static final String TAG = "SystemReceiver";
    /**
     * Set at the start of each onReceive; launchSystemCheckService depends on it.
     */
    private Context ctx;

    @Override
    public void onReceive(final Context ctx, final Intent intent) {
        this.ctx = ctx;
        // Fetched before the try, so a failure here is not caught by the handler below.
        final DrivingStore drivingStore = DopApplication.getInstance().getDependencies().getDrivingStore();
        try {
            Timber.i(TAG + " triggered with this action: %s, user unlocked: %s ", intent.getAction(), UserManagerCompat.isUserUnlocked(ctx));

            //Schedule the system check after a boot
            if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction()) || "android.intent.action.QUICKBOOT_POWERON".equals(intent.getAction())) {
                // Runs whatever the preference and phone ID are, so a boot may reach
                // launchSystemCheckService twice; the second call is skipped when isJobServiceOn
                // reports the job scheduled.
                launchSystemCheckService();
            }

            // A false preference value means auto-detect is off and only the boot and update
            // actions below are acted on.
            if (!drivingStore.autoDetectStatePreference().get()) {

                if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction()) ||
                        "android.intent.action.QUICKBOOT_POWERON".equals(intent.getAction()) ||
                        Intent.ACTION_MY_PACKAGE_REPLACED.equals(intent.getAction())) {

                    if (SettingsManager.getPhoneId(ctx) > 0) {
                        launchSystemCheckService();
                    }

                    // Only a package replacement resends hardware information and turns passenger
                    // mode off; a boot does neither.
                    if (Intent.ACTION_MY_PACKAGE_REPLACED.equals(intent.getAction())) {

                        sendHardwareInformation();
                        //Deactivate passenger mode
                        drivingStore.setPassengerMode(false);
                    }
                }

            } else {

                if (Intent.ACTION_PACKAGE_FIRST_LAUNCH.equals(intent.getAction())) {
                    //Start the app flow on the first launch of the app
                    ctx.startActivity(SplashScreenActivity.Companion.newIntent(ctx));

                } else if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction()) ||
                        "android.intent.action.QUICKBOOT_POWERON".equals(intent.getAction()) ||
                        Intent.ACTION_MY_PACKAGE_REPLACED.equals(intent.getAction())) {

                    if (SettingsManager.getPhoneId(ctx) > 0) {

                        launchSystemCheckService();

                        if (Intent.ACTION_MY_PACKAGE_REPLACED.equals(intent.getAction())) {
                            // In auto-detect mode an update resends hardware information but
                            // leaves passenger mode unchanged.
                            sendHardwareInformation();
                        }
                    }

                } else if ("com.dop.NOTIF_UNBOUND".equals(intent.getAction())) {
                    // This branch schedules the immediate one-off job directly, not the periodic
                    // one, and does not check for an existing job.
                    if (SettingsManager.getPhoneId(ctx) > 0) {

                        JobInfo jobInfo = SystemCheckJobService.newInstantlyJobInfo(ctx);
                        JobScheduler jobScheduler = (JobScheduler) ctx.getSystemService(Context.JOB_SCHEDULER_SERVICE);
                        jobScheduler.schedule(jobInfo);
                    }

                } else if (intent.getAction().matches("android.location.MODE_CHANGED") || intent.getAction().matches("android.location.PROVIDERS_CHANGED")) {

                    // The broadcast carries no extras; its action alone reports the current
                    // location state.
                    Intent intentSignal = new Intent();
                    intentSignal.setAction(Utilities.checkLocation(ctx) ? LOCATION_ENABLED : LOCATION_DISABLED);
                    LocalBroadcastManager.getInstance(ctx).sendBroadcast(intentSignal);

                } else {
                    // Any other action in auto-detect mode is only logged.
                    Timber.d(TAG + " Received unexpected intent = " + intent.toString());
                }
            }
        } catch (Exception e) {
            // Errors from any branch end here in a log line, and onReceive returns normally.
            Timber.d(TAG + " Unexpected error occured = " + e.toString());
        }
    }

    private void sendHardwareInformation() {

        final Dependencies dependencies = DopApplication.getInstance().getDependencies();
        // The upload runs on the IO scheduler and the returned subscription is not kept;
        // completion and errors are only logged.
        dependencies.getHardwareManager().
                sendPhoneInformation(dependencies.getUserManager().getCurrentUser()).
                subscribeOn(Schedulers.io()).subscribe(() -> Timber.d("sendHardwareInformation: complete"),
                e -> Timber.w("sendHardwareInformation: error: " + e.getMessage()));
    }

    private void launchSystemCheckService() {
        // Keyed on SystemCheckJobService.JOB_ID, so an existing periodic job is left as is instead
        // of being replaced by schedule on every boot or update.
        if (!JobServiceUtils.Companion.isJobServiceOn(ctx, SystemCheckJobService.JOB_ID)) {
            //Scheduling of periodic service
            JobInfo jobInfo = SystemCheckJobService.newPeriodicJobInfo(ctx);
            JobScheduler jobScheduler = (JobScheduler) ctx.getSystemService(Context.JOB_SCHEDULER_SERVICE);
            jobScheduler.schedule(jobInfo);
        }
    }
}
