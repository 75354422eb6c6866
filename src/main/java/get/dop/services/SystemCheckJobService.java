/*
 * Housekeeping job run by JobScheduler, both once and periodically. It restarts the driving
 * foreground service when auto-detection is on and a phone ID is set, removes device admin if
 * deactivation was requested, and refreshes the app definition. For a connected user it also
 * reports app reliability, battery state and stored events, refreshes user data and the Firebase
 * token, and may post an onboarding prompt. Managers are fetched once in onCreate and used by the
 * private steps. Network steps are Rx chains subscribed on the IO scheduler whose errors are only
 * logged, so onStartJob returns before they finish.
 */
package get.dop.services;

import android.app.NotificationManager;
import android.app.admin.DevicePolicyManager;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;

import androidx.core.content.ContextCompat;

import get.dop.DopApplication;
import get.dop.core.entities.Dependencies;
import get.dop.core.entities.tracking.AppReliability;
import get.dop.core.entities.user.User;
import get.dop.core.managers.BadgeManager;
import get.dop.core.managers.DeviceManager;
import get.dop.core.managers.HardwareManager;
import get.dop.core.managers.LocationManager;
import get.dop.core.managers.OnboardingManager;
import get.dop.core.managers.PermissionsManager;
import get.dop.core.managers.SettingsManager;
import get.dop.core.managers.TrackingManager;
import get.dop.core.managers.UserManager;
import get.dop.core.stores.DrivingStore;
import get.dop.features.driving.DrivingService;
import get.dop.receivers.DeviceAdminRcvr;
import get.dop.utils.NotificationsUtils;
import get.dop.utils.Utilities;

import io.reactivex.Completable;
import io.reactivex.schedulers.Schedulers;

import timber.log.Timber;

public class SystemCheckJobService extends JobService {

    /**
     * Shared by both JobInfo factories, so scheduling either one replaces a pending job of the
     * other kind with this ID.
     */
    public static int JOB_ID = 2526;

    private static final String TAG = SystemCheckJobService.class.getSimpleName();

    /**
     * Compared against millisecond timestamps in reportBatteryState: 30 * 60 * 1000 = 1,800,000
     * ms.
     */
    private static final long INTERVAL_PHONE_BATTERY_REPORT = 30 * 60 * 1000; // 30min

    /**
     * All onboarding prompts share this ID, so a newer prompt replaces one already shown.
     */
    public static int NOTIFICATION_ONBOARDING = 83647;

    /**
     * Notification IDs are grouped by hundreds per topic, with the prompt ending in 01 and its
     * close action in 02.
     */
    public static int NOTIFICATION_DEVICE_ADMIN = 101;
    public static int NOTIFICATION_DEVICE_ADMIN_CLOSE = 102;

    public static int NOTIFICATION_NOTIFICATION_ACCESS = 201;
    public static int NOTIFICATION_NOTIFICATION_ACCESS_CLOSE = 202;
    public static int NOTIFICATION_NOTIFICATION_ACCESS_SETTING = 203;

    public static int NOTIFICATION_LOCATION_GENERAL = 301;
    public static int NOTIFICATION_LOCATION_GENERAL_CLOSE = 302;

    public static int NOTIFICATION_LOCATION_PHONE = 401;
    public static int NOTIFICATION_LOCATION_PHONE_CLOSE = 402;

    public static int NOTIFICATION_SMS_PHONE = 501;
    public static int NOTIFICATION_SMS_PHONE_CLOSE = 502;

    public static int NOTIFICATION_TEL_PHONE = 601;
    public static int NOTIFICATION_TEL_PHONE_CLOSE = 602;

    public static int NOTIFICATION_USAGE_STATS = 701;
    public static int NOTIFICATION_USAGE_STATS_CLOSE = 702;

    private OnboardingManager mOnboardingManager;
    private HardwareManager mHardwareManager;
    private DeviceManager mDeviceManager;
    private UserManager mUserManager;
    private NotificationManager mNotificationManager;
    private LocationManager mLocationManager;
    private PermissionsManager mPermissionsManager;
    private TrackingManager mTrackingManager;
    private BadgeManager mBadgeManager;
    private DrivingStore mDrivingStore;
    private SettingsManager mSettingsManager;

    public SystemCheckJobService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // onCreate runs before onStartJob, so every manager field is set by the time the job
        // starts.
        Dependencies dependencies = DopApplication
                .getInstance()
                .getDependencies();

        mDrivingStore = dependencies.getDrivingStore();
        mDeviceManager = dependencies.getDeviceManager();
        mBadgeManager = dependencies.getBadgeManager();
        mHardwareManager = dependencies.getHardwareManager();
        mLocationManager = dependencies.getLocationManager();
        mNotificationManager = dependencies.getNotificationManager();
        mOnboardingManager = dependencies.getOnBoardingManager();
        mPermissionsManager = dependencies.getPermissionsManager();
        mTrackingManager = dependencies.getTrackingManager();
        mSettingsManager = dependencies.getSettingsManager();
        mUserManager = dependencies.getUserManager();
    }

    @Override
    public boolean onStartJob(JobParameters params) {

        final Boolean autoDetect = mDrivingStore.autoDetectStatePreference().get();
        final int phoneId = get.dop.utils.SettingsManager.getPhoneId(this);
        // The driving service starts as a foreground service only when auto-detection is enabled
        // and a phone ID greater than zero has been assigned.
        if(autoDetect && phoneId > 0) {
            ContextCompat.startForegroundService(
                    this,
                    DrivingService.Companion.newIntent(this));
        }

        // Deactivate admin if necessary
        if (get.dop.utils.SettingsManager
                .getAskedForDeactivate(getApplicationContext())) {
            // Removal is attempted on every run while the asked-for-deactivate flag stays set; a
            // failure is printed and the remaining steps still run.
            ComponentName deviceAdminReceiver = new ComponentName(this, DeviceAdminRcvr.class);
            DevicePolicyManager dpm = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
            try {
                dpm.removeActiveAdmin(deviceAdminReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        final User currentUser = mUserManager.getCurrentUser();

        // The app definition is refreshed for every user, while the steps below run only for a
        // connected user.
        refreshAppDefinition();

        if (currentUser.isConnected()) {
            reportAppReliability();

            reportBatteryState();

            reportEventsStored();

            refreshFromServer();

            onBoarding();
        }
        // Returning false tells JobScheduler the work is finished; the Rx chains started above
        // keep running on the IO scheduler independently of the job.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        Timber.i(TAG + " on stop job: " + params.getJobId());
        // False means the job is not rescheduled when the system stops it early.
        return false;
    }

    private void refreshAppDefinition() {
        Timber.i("refreshAppDefinition");
        mSettingsManager
                .refreshAppDefinition()
                .subscribeOn(Schedulers.io())
                .subscribe(() -> Timber.d("refreshAppDefinition: completed"),
                        (e) -> Timber.w(e, "refreshAppDefinition: error: "));
    }


    private void reportAppReliability() {
        Timber.i("%s - reportAppReliability", TAG);

        // The snapshot combines permission states, location for BLE, Bluetooth and Play Services
        // availability, and whether any badge is bonded.
        final AppReliability appReliability = new AppReliability(
                mPermissionsManager.hasPhonePermission(),
                mPermissionsManager.hasContactPermission(),
                mPermissionsManager.hasNotificationPermission(),
                mPermissionsManager.hasUsageStatsPermission(),
                mPermissionsManager.hasAdminPermission(),
                mPermissionsManager.hasLocationPermission(),
                mPermissionsManager.hasLocationAlwaysPermission(),
                mLocationManager.isLocationEnabledForBle(),
                mDeviceManager.isBluetoothEnabled(),
                mDeviceManager.googlePlayServicesAvailability(),
                !mBadgeManager.getBondedBadges().isEmpty(),
                mPermissionsManager.hasCallLogPermission(),
                mPermissionsManager.hasActivityRecognitionPermission());

        mTrackingManager.reportAppReliability(appReliability)
                .subscribeOn(Schedulers.io())
                .doOnSuccess(sent -> Timber.d("%s - reportAppReliability: is sent: %s", TAG, sent))
                .filter(wasSent -> !wasSent)
                .flatMapCompletable(wasSent -> {
                    Timber.d("%s - reportAppReliability: not sent because already up to date");
                    // The stored server update is in seconds, so milliseconds are divided by 1000.
                    // The policy is refreshed only when that update is over 259,200 s (three days)
                    // old and the device is online. Example: now 1,000,000 s and last update
                    // 700,000 s give 300,000 s, so refreshPolicy runs.
                    final long currentTime = mHardwareManager.getCurrentTime() / 1000;
                    final long latestServerUpdate = get.dop.utils.SettingsManager.getLatestServerUpdate(SystemCheckJobService.this);
                    if ((currentTime - latestServerUpdate) > (86400 * 3) && Utilities.isOnline(SystemCheckJobService.this)) {
                        User user = mUserManager.getCurrentUser();
                        return mUserManager.refreshPolicy(user.getUserId());
                    } else {
                        return Completable.complete();
                    }
                })
                .subscribe(() -> {
                }, e -> {
                    // Only the exception class name and message are logged, not the stack trace.
                    String className = e.getClass().getSimpleName();
                    String message = e.getMessage();
                    Timber.w("%s - reportAppReliability error: %s - %s", TAG, className, message);
                });
    }

    private void reportBatteryState() {
        final long currentTime = mHardwareManager.getCurrentTime();
        long latestSentLogTimestamp = get.dop.utils.SettingsManager.getLatestSentLogTimestamp2(this);

        final long delay = (currentTime - latestSentLogTimestamp);
        Timber.i("%s - reportBatteryState: last time sent: %s, delay: %s, interval: %s", TAG, latestSentLogTimestamp, delay, INTERVAL_PHONE_BATTERY_REPORT);

        // Example: last sent 10,000,000 ms and now 11,900,000 ms give a delay of 1,900,000 ms, at
        // least the interval, so the report is sent and the timestamp moves to now. A stored 0
        // means nothing was recorded yet, so the first run only stores the current time without
        // reporting. A delay below the interval leaves the timestamp unchanged.
        if (latestSentLogTimestamp > 0 && delay >= INTERVAL_PHONE_BATTERY_REPORT) {
            mTrackingManager.reportBatteryState();
            get.dop.utils.SettingsManager.setLatestSentLogTimestamp2(this, currentTime);
        } else if (latestSentLogTimestamp == 0) {
            get.dop.utils.SettingsManager.setLatestSentLogTimestamp2(this, currentTime);
        }
    }

    private void reportEventsStored() {
        Timber.i("reportEventsStored");
        mTrackingManager
                .reportEventsStored()
                .subscribeOn(Schedulers.io())
                .subscribe(() -> {
                    // Event stored have been reported successfully
                }, Throwable::printStackTrace);
    }

    private void refreshFromServer() {
        Timber.i("refreshFromServer");
        // Latest server update is stored in seconds
        final long currentTime = mHardwareManager.getCurrentTime() / 1000;
        final long latestServerUpdate = get.dop.utils.SettingsManager.getLatestServerUpdate(this);

        final long delay = (currentTime - latestServerUpdate);

        // User data are refreshed when the last server update is more than one day (86,400 s) old;
        // for example a 90,000 s gap triggers refreshUser.
        if (delay > 1 * 24 * 60 * 60) {
            mUserManager
                    .refreshUser()
                    .subscribeOn(Schedulers.io())
                    .subscribe(
                            (User user) -> {
                                // Those data have been refresh successfully
                            },
                            (e) -> {
                                Timber.w(e, "refreshFromServer: error: ");
                            },
                            () -> {
                                Timber.d("refreshFromServer: completed");
                            });
        }

        // The Firebase token is uploaded on every run, whatever the delay above.
        mUserManager
                .refreshFirebaseToken()
                .subscribeOn(Schedulers.io())
                .subscribe(
                        () -> {
                            Timber.d("refreshFromServer: refreshFirebaseToken: completed");
                        },
                        (e) -> {
                            Timber.w(e, "refreshFromServer: refreshFirebaseToken: error: ");
                        });
    }

    private void onBoarding() {
        final int hourOfDay = mHardwareManager.getHourOfDay();
        Timber.i("onBoarding: hour of the day: " + hourOfDay);

        // Prompts are posted only from 12:00 to 13:59. Badge association takes precedence, and the
        // allowed-apps prompt is tried only when badge association is not requested.
        if (hourOfDay >= 12 && hourOfDay < 14) {
            if (mOnboardingManager.requestBadgeAssociationNotification()) {
                Timber.d("onBoarding: requestBadgeAssociation");
                mNotificationManager.notify(NOTIFICATION_ONBOARDING, NotificationsUtils.INSTANCE.badgeAssociationNotification(this));
            } else if (mOnboardingManager.requestAllowedAppsNotification()) {
                Timber.d("onBoarding: requestAllowedApps");
                mNotificationManager.notify(NOTIFICATION_ONBOARDING, NotificationsUtils.INSTANCE.allowedAppsNotification(this));
            }
        }
    }

    public static JobInfo newInstantlyJobInfo(Context context) {
        final ComponentName componentName = new ComponentName(context, SystemCheckJobService.class);
        // A minimum latency and override deadline of 1 ms make the job run almost at once, and
        // persistence keeps it scheduled across reboots.
        final JobInfo.Builder jobInfoBuilder = new JobInfo.Builder(JOB_ID, componentName)
                .setPersisted(true)
                .setMinimumLatency(1)
                .setOverrideDeadline(1L);

        // Storage-not-low is explicitly not required on API 26 and later, where this constraint
        // exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            jobInfoBuilder.setRequiresStorageNotLow(false);
        }

        return jobInfoBuilder.build();
    }

    public static JobInfo newPeriodicJobInfo(Context context) {
        final ComponentName componentName = new ComponentName(context, SystemCheckJobService.class);
        final JobInfo.Builder jobInfoBuilder = new JobInfo.Builder(JOB_ID, componentName)
                .setPersisted(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // On API 24 and later the period is the platform minimum with a five-minute flex
            // window, so the job runs within the last five minutes of each period. Earlier
            // versions use a fixed 15-minute period.
            jobInfoBuilder.setPeriodic(JobInfo.getMinPeriodMillis(), 5 * 60 * 1000L);
        } else {
            jobInfoBuilder.setPeriodic(15 * 60 * 1000);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            jobInfoBuilder.setRequiresStorageNotLow(false);
        }

        return jobInfoBuilder.build();
    }
}
