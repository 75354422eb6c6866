/*
 * Notification listener that, during an active driving session, clears every clearable
 * notification as one arrives and reports the triggering one (package, title, text) to the driving
 * session manager. Messages from the default SMS app go to a separate handler. Binding and
 * unbinding record whether notification access is held and announce the change with a broadcast
 * limited to this app. Binding also fetches the manager that onNotificationPosted queries.
 */
package get.dop.services;

import android.app.Notification;
import android.content.Intent;
import android.os.IBinder;
import android.provider.Telephony;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import get.dop.DopApplication;
import get.dop.core.entities.Dependencies;
import get.dop.core.managers.DrivingSessionManager;
import get.dop.utils.SettingsManager;

import timber.log.Timber;

public class NLService extends NotificationListenerService {

    protected static final String TAG = "NLService";

    /**
     * Assigned in onBind from the application's dependency container and read for each posted
     * notification.
     */
    private DrivingSessionManager mDrivingSessionManager;

    @Override
    public IBinder onBind(Intent intent) {
        final IBinder iBinder = super.onBind(intent);
        Timber.i("%s - onBind", TAG);

        final DopApplication dopApplication = DopApplication.getInstance();
        final Dependencies dependencies = dopApplication.getDependencies();
        mDrivingSessionManager = dependencies.getDrivingSessionManager();

        // The system binds a listener only while notification access is granted, so the flag is
        // set true here and cleared in onUnbind.
        SettingsManager.setNotificationsAccessGranted(getApplicationContext(), true);

        // setPackage restricts delivery of the broadcast to receivers in this app.
        sendBroadcast(new Intent("com.dop.NOTIF_BOUND").setPackage(getPackageName()));

        return iBinder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        final boolean onUnbind = super.onUnbind(intent);
        Timber.i("%s - onUnbind", TAG);
        SettingsManager.setNotificationsAccessGranted(getApplicationContext(), false);

        sendBroadcast(new Intent("com.dop.NOTIF_UNBOUND").setPackage(getPackageName()));
        return onUnbind;
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        final String tickerText = sbn.getNotification().tickerText != null ? sbn.getNotification().tickerText.toString() : "(null)";
        Timber.i("%s**********  onNotificationPosted: " +
                        "ID: %s \t text: %s\t pack: %s\t tag: %s\t postTime: %s\t clearable: %s",
                TAG,
                sbn.getId(),
                tickerText,
                sbn.getPackageName(),
                sbn.getTag(),
                sbn.getPostTime(),
                sbn.isClearable());

        if(mDrivingSessionManager.isDriving()) {
            // Ongoing, non-clearable notifications are neither cleared nor reported.
            if(sbn.isClearable()) {
                // This dismisses every clearable notification on the device, not only sbn; just
                // the triggering one is reported below.
                cancelAllNotifications();

                final String pack = sbn.getPackageName();
                final Notification notification = sbn.getNotification();

                // Title and text come from the extras bundle and stay null when absent, so the
                // manager receives possibly null values.
                final String title = notification.extras.getCharSequence(Notification.EXTRA_TITLE) != null ? notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString() : null;
                final String text = notification.extras.getCharSequence(Notification.EXTRA_TEXT) != null ? notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString() : null;

                final String defaultSmsPackage = Telephony.Sms.getDefaultSmsPackage(this);

                Timber.d("onNotificationPosted: begin: %s - %s with sms package: %s", title, text, defaultSmsPackage);

                // No default SMS app may be set, so compare from the posting package
                if (pack.equals(defaultSmsPackage)) {
                    mDrivingSessionManager.onMessageNotificationDismissed(pack, title, text, notification);
                } else {
                    mDrivingSessionManager.onNotificationDismissed(pack, title, text);
                }
            }
        }
    }
}
