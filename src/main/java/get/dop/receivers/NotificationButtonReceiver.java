package get.dop.receivers;

import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import get.dop.DopApplication;
import get.dop.services.SystemCheckJobService;

import timber.log.Timber;

/**
 * Handles the action buttons of the app's notifications. Each button sends an explicit broadcast
 * whose "notificationId" extra names the action; unknown ids are ignored.
 */
public class NotificationButtonReceiver extends BroadcastReceiver {

    public static final String NOTIFICATION_ID = "notificationId";

    // Server-requested update notice (FcmMessagingService.alertAppUpdate) and its two buttons
    public static final int NOTIFICATION_UPDATE_ID = 801;
    public static final int NOTIFICATION_UPDATE_ACTION_CLOSE = 802;
    public static final int NOTIFICATION_UPDATE_ACTION_SEND = 803;

    // Server information message (FcmMessagingService.alertMessage) and its close button
    public static final int NOTIFICATION_INFO_ID = 901;
    public static final int NOTIFICATION_INFO_ACTION_CLOSE = 902;

    @Override
    public void onReceive(Context context, Intent intent) {
        int id = intent.getIntExtra(NOTIFICATION_ID, -1);
        Timber.i("NotificationButtonReceiver - onReceive: %s", id);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (id == DopApplication.NOTIFICATION_LOGGING_STOP) {
            // Stop button of the diagnostic countdown: stops logging and removes the notification
            DopApplication.stop_logging_handler_and_disable();
        } else if (id == NOTIFICATION_UPDATE_ACTION_CLOSE) {
            notificationManager.cancel(NOTIFICATION_UPDATE_ID);
        } else if (id == NOTIFICATION_UPDATE_ACTION_SEND) {
            notificationManager.cancel(NOTIFICATION_UPDATE_ID);
            openStorePage(context);
        } else if (id == NOTIFICATION_INFO_ACTION_CLOSE) {
            notificationManager.cancel(NOTIFICATION_INFO_ID);
        } else if (id == SystemCheckJobService.NOTIFICATION_NOTIFICATION_ACCESS_SETTING) {
            notificationManager.cancel(SystemCheckJobService.NOTIFICATION_NOTIFICATION_ACCESS);
            context.startActivity(new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } else if (id > 100 && id < 800 && id % 100 == 2) {
            // Close button of a SystemCheckJobService reminder: x02 closes the reminder x01
            notificationManager.cancel(id - 1);
        }
    }

    /**
     * Opens the app's store page, in the store app if there is one, else in the browser.
     */
    private static void openStorePage(Context context) {
        String packageName = context.getPackageName();
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
