/*
 * Builds the app's notifications on two channels: a high-importance warning channel and a
 * low-importance information channel, which createNotificationChannels registers on Android O and
 * later. Most public builders go through informationNotificationBuilder and then
 * defaultNotificationBuilder, which set the shared icon, colour, default title and silence. Each
 * caller then replaces the title and usually attaches an activity PendingIntent.
 * warningNotificationBuilder returns an unbuilt builder whose action buttons broadcast to
 * NotificationButtonReceiver. The two Notification.Action extensions at the end answer an existing
 * notification action through its free-form RemoteInput.
 */
package get.dop.utils

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.RemoteInput
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log

import androidx.annotation.RequiresApi
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat

import get.dop.R
import get.dop.features.badges.activities.BadgesProcessActivity
import get.dop.features.home.activities.HomeActivity
import get.dop.features.settings.activities.AllowedAppsSettingActivity
import get.dop.features.splashscreen.SplashScreenActivity
import get.dop.receivers.NotificationButtonReceiver

import kotlin.Triple

import timber.log.Timber

object NotificationsUtils {
    /**
     * Only warningNotificationBuilder and securityAlertNotification use this channel, which is
     * created with IMPORTANCE_HIGH.
     */
    private const val CHANNEL_WARNING_ID = "dop_channel_warning_id"
    /**
     * The information channel is created with IMPORTANCE_LOW and no launcher badge, and every
     * builder that goes through informationNotificationBuilder posts to it.
     */
    const val CHANNEL_INFORMATION_ID = "dop_channel_information_id"

    val TAG = "NotificationsUtils"

    /**
     * Before Android O this does nothing, because channels do not exist there and priority is set
     * on each notification instead. Calling it again with the same ids keeps the existing
     * channels, and the platform only updates their names.
     */
    fun createNotificationChannels(context: Context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Timber.i("$TAG create notification channel")
            Log.i(TAG, " create notification channel")

            // Create the NotificationChannel
            val notificationManager =
                context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?
            run {
                // High importance lets warnings appear as heads-up. VISIBILITY_PRIVATE hides their
                // content on the lock screen.
                val name: CharSequence = context.getString(R.string.channel_warning_name)
                val importance = NotificationManager.IMPORTANCE_HIGH
                val channel = NotificationChannel(CHANNEL_WARNING_ID, name, importance)
                channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE)
                channel.enableVibration(false)
                notificationManager?.createNotificationChannel(channel)
            }
            run {
                val name: CharSequence = context.getString(R.string.channel_information_name)
                val importance = NotificationManager.IMPORTANCE_LOW
                val channel = NotificationChannel(CHANNEL_INFORMATION_ID, name, importance)
                channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE)
                channel.enableVibration(false)
                // Low-importance information notifications also do not add a dot to the launcher
                // icon.
                channel.setShowBadge(false)
                notificationManager?.createNotificationChannel(channel)
            }
        }
    }

    fun placeholderNotification(context: Context): Notification {
        // FLAG_IMMUTABLE is required for PendingIntents from API 31. With request code 0 and
        // FLAG_UPDATE_CURRENT, any matching PendingIntent that already exists is reused and its
        // extras are replaced.
        val contentIntent: PendingIntent = PendingIntent.getActivity(
            context, 0, SplashScreenActivity.newIntent(context),
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        val builder: NotificationCompat.Builder = informationNotificationBuilder(context)

        // setLocalOnly(true) and setSound(null) repeat values that defaultNotificationBuilder
        // already set. Only the title and the tap target differ from the default.
        return builder.setContentTitle("Jeena")
            .setContentIntent(contentIntent)
            .setLocalOnly(true)
            .setSound(null)
            .build()
    }


    fun monitoringRunningNotification(context: Context): Notification {
        val contentIntent: PendingIntent = PendingIntent.getActivity(
            context, 0, SplashScreenActivity.newIntent(context),
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)

        val builder: NotificationCompat.Builder = informationNotificationBuilder(context)

        // This notification tells the user that monitoring is running, and tapping it opens the
        // splash screen.
        return builder.setContentTitle(context.resources.getString(R.string.monitoring_notification_service_running_message))
            .setContentIntent(contentIntent)
            .setLocalOnly(true)
            .setSound(null)
            .build()
    }

    fun monitoringSuspendedUntilNextDriveNotification(context: Context): Notification {
        val contentIntent: PendingIntent = PendingIntent.getActivity(
            context, 0, SplashScreenActivity.newIntent(context),
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)

        val builder: NotificationCompat.Builder = informationNotificationBuilder(context)

        return builder.setContentTitle(context.resources.getString(R.string.monitoring_notification_service_passenger_message))
            .setContentIntent(contentIntent)
            .setLocalOnly(true)
            .setSound(null)
            .build()
    }

    /**
     * A null or empty badgeName selects the generic message, while a name such as "A1" is
     * formatted into the other string. No content intent is set, so tapping this notification
     * opens nothing.
     */
    fun monitoringConnectedNotification(context: Context, badgeName: String?): Notification {
        val message =
            if (badgeName.isNullOrEmpty())
                context.getString(R.string.monitoring_notification_service_connected_message)
            else
                context.getString(R.string.monitoring_notification_service_connected_with_name_message, badgeName)
        val builder: NotificationCompat.Builder = informationNotificationBuilder(context)

        return builder.setContentTitle(message)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setLocalOnly(true)
            .setSound(null)
            .build()
    }

    /**
     * Tapping this notification opens BadgesProcessActivity.
     */
    fun monitoringNoBadgeAttachedNotification(context: Context): Notification {
        val pendingIntent: PendingIntent = PendingIntent.getActivity(
            context, 0, BadgesProcessActivity.newIntent(context), PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        val builder: NotificationCompat.Builder = informationNotificationBuilder(context)

        return builder.setContentTitle(context.getString(R.string.monitoring_notification_service_no_badge_attached_message))
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setContentIntent(pendingIntent)
            .setLocalOnly(true)
            .setSound(null)
            .build()
    }

    fun storyUnseenNotification(context: Context, nbStoryUnseen: Int): Notification {
        val pendingIntent: PendingIntent = PendingIntent.getActivity(
            context, 0, HomeActivity.newStoryIntent(context), PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)

        // Exactly 1 selects the singular string. Any other count, including 0, is formatted into
        // the plural string; for example, 3 gives the plural text with 3.
        val message : String = if (nbStoryUnseen == 1) context.resources.getString(R.string.story_unseen_one_notification) else context.resources.getString(
            R.string.story_unseen_multi_notification, nbStoryUnseen)

        val builder: NotificationCompat.Builder = informationNotificationBuilder(context)
        return builder.setContentTitle(message)
            .setContentIntent(pendingIntent)
            .setAutoCancel(true)
            .setLocalOnly(true)
            .setSound(null)
            .build()
    }

    fun badgeAssociationNotification( context: Context):  Notification {
        val pendingIntent: PendingIntent = PendingIntent.getActivity(
            context, 0, HomeActivity.newIntent(context), PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)

        val message: String = context.resources.getString(R.string.onboarding_association_notification)

        val builder: NotificationCompat.Builder = informationNotificationBuilder(context)
        return builder.setContentTitle(message)
            .setContentIntent(pendingIntent)
            .setAutoCancel(true)
            .setLocalOnly(true)
            .setSound(null)
            .build()
    }

    /**
     * Tapping this notification opens AllowedAppsSettingActivity, and the notification then clears
     * itself.
     */
    fun allowedAppsNotification( context: Context):  Notification {
        val pendingIntent: PendingIntent = PendingIntent.getActivity(
            context, 0, AllowedAppsSettingActivity.newIntent(context), PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)

        val message: String = context.resources.getString(R.string.onboarding_allowed_apps_notification)

        val builder: NotificationCompat.Builder = informationNotificationBuilder(context)
        return builder.setContentTitle(message)
            .setContentIntent(pendingIntent)
            .setAutoCancel(true)
            .setLocalOnly(true)
            .setSound(null)
            .build()
    }

    /**
     * On Android O and later the channel importance governs display, so the priority set here only
     * matters on older versions.
     */
    private fun informationNotificationBuilder(
        context: Context
    ): NotificationCompat.Builder {
        val builder: NotificationCompat.Builder = defaultNotificationBuilder(context, CHANNEL_INFORMATION_ID)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setPriority(NotificationCompat.PRIORITY_LOW)
        }
        else {
            @Suppress("DEPRECATION")
            // On pre-Oreo, notifications must specify priority. Have this be minimal.
            builder.priority = Notification.PRIORITY_MIN
        }

        return builder
    }

    /**
     * The builder is returned unbuilt so the caller can add more and post it. Each Triple in
     * actions holds an icon resource, a label, and an id that is used both as the receiver extra
     * and as the broadcast request code.
     */
    fun warningNotificationBuilder(
        context: Context,
        description: String?,
        detail: String?,
        actions: List<Triple<Int, String, Int>>?,
        shouldOpenHome : Boolean = false
    ): NotificationCompat.Builder {
        var builder: NotificationCompat.Builder = defaultNotificationBuilder(context, CHANNEL_WARNING_ID)
            .setSound(Uri.parse("android.resource://" + context.packageName + "/" + R.raw.notification))

        if(shouldOpenHome) {
            // With shouldOpenHome, tapping opens the stories screen of HomeActivity. Otherwise
            // this builder sets no content intent.
            builder.setContentIntent(PendingIntent.getActivity(context, 0, HomeActivity.newStoryIntent(context), PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE))
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            builder.priority = NotificationCompat.PRIORITY_MAX
        }
        else
            builder.priority = NotificationCompat.PRIORITY_MAX

        // A null or empty description keeps the builder without content text. A null or empty
        // detail leaves out the expanded BigTextStyle.
        if (!description.isNullOrEmpty())
            builder = builder.setContentText(description)

        if(!detail.isNullOrEmpty())
            builder = builder.setStyle(
                NotificationCompat.BigTextStyle()
                    .bigText(detail))

        // Intent equality ignores extras, so the request code it.third keeps the broadcasts of
        // different actions apart. For example, ids 5 and 6 give two PendingIntents, but two
        // actions that share id 5 share one PendingIntent, and the last extras written win.
        actions?.forEach {
            val dismissIntent = Intent(context.applicationContext, NotificationButtonReceiver::class.java)
            dismissIntent.putExtra(NotificationButtonReceiver.NOTIFICATION_ID, it.third)
            val pendingIntent: PendingIntent =
                PendingIntent.getBroadcast(context.applicationContext, it.third, dismissIntent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)

            builder.addAction(it.first, it.second, pendingIntent)
        }
        return builder
    }

    /**
     * This builder does not use defaultNotificationBuilder, so the notification is not local-only
     * and keeps the channel sound. The caller supplies the tap target, and CATEGORY_ALARM marks
     * the notification as an alarm.
     */
    fun securityAlertNotification(context: Context, pendingIntent: PendingIntent): Notification {
        return NotificationCompat.Builder(context, CHANNEL_WARNING_ID)
            .setSmallIcon(R.drawable.ic_notification)
            .setColor(ContextCompat.getColor(context, R.color.primary))
            .setContentTitle(context.getString(R.string.security_alert_title))
            .setContentText(context.getString(R.string.security_alert_message))
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setCategory(NotificationCompat.CATEGORY_ALARM)
            .setContentIntent(pendingIntent)
            .setAutoCancel(true)
            .build()
    }

    /**
     * These are the common defaults: app icon and colour, app name as the title, no bridging to
     * other devices, and no sound. Callers override the fields they need.
     */
    private fun defaultNotificationBuilder(
        context: Context,
        channelId: String
    ): NotificationCompat.Builder {
        val builder : NotificationCompat.Builder =NotificationCompat.Builder(context, channelId)
            .setSmallIcon(R.drawable.ic_notification)
            .setColor(ContextCompat.getColor(context, R.color.primary))
            .setContentTitle(context.resources.getString(R.string.app_name))
            .setLocalOnly(true)
            .setSound(null)

        // Badge icon types only exist from Android O, and BADGE_ICON_NONE shows no icon on the
        // launcher badge.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setBadgeIconType(NotificationCompat.BADGE_ICON_NONE);
        }

        return builder
    }
}

/**
 * The result is true when at least one RemoteInput of the action accepts free-form text. A null
 * remoteInputs array gives false.
 */
@RequiresApi(Build.VERSION_CODES.KITKAT_WATCH)
fun Notification.Action.canReplyDirectly(): Boolean = remoteInputs?.firstOrNull { it.allowFreeFormInput } != null

@RequiresApi(Build.VERSION_CODES.KITKAT_WATCH)
fun Notification.Action.reply(context: Context, message: String) {
    // If the action has no free-form RemoteInput, nothing is sent.
    remoteInputs?.firstOrNull { it.allowFreeFormInput }?.let { remoteInput ->
        Timber.d("Notification.Action.reply: get intent")

        // The reply is attached to a fill-in intent, with which the action is sent once
        val intent = Intent()
        // The message is stored under the resultKey of the chosen input, which is where the
        // receiving app reads the reply.
        val results = Bundle().apply {
            putString(remoteInput.resultKey, message)
        }
        // All of the action's remote inputs are passed, but the results bundle holds only the
        // chosen key.
        RemoteInput.addResultsToIntent(remoteInputs, intent, results)
        // The fill-in intent is merged into the action's PendingIntent when it is sent. A
        // cancelled PendingIntent makes send throw CanceledException.
        actionIntent.send(context, 0, intent)
    }
}
