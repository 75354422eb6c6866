/*
 * Runs the driving features as a started Android Service that also acts as the View side of
 * DrivingContract. onCreate takes the shared dependencies from DopApplication, builds a
 * DrivingManager and a DrivingPresenter, and calls onViewCreated. onDestroy calls onViewDestroyed
 * before super. The View callbacks turn requests into Android actions: they swap the content of
 * the foreground notification, open SecurityActivity or post an alert for it, send the
 * "UNLOCK_FILTER" broadcast, and launch other apps.
 */
package get.dop.features.driving

import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ProcessLifecycleOwner
import get.dop.DopApplication
import get.dop.core.managers.DrivingManager
import get.dop.features.home.activities.HomeActivity
import get.dop.features.security.activities.SecurityActivity
import get.dop.utils.NotificationsUtils
import timber.log.Timber

class DrivingService : Service(), DrivingContract.View {

    companion object {
        private const val TAG = "DrivingService"
        private const val FOREGROUND_NOTIFICATION_ID = 1338
        private const val STORY_NOTIFICATION_ID = 1489

        fun newIntent(context: Context): Intent = Intent(context, DrivingService::class.java)
    }

    /**
     * Assigned only in onCreate. onDestroy reads it, and a lateinit read before assignment throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mDrivingPresenter: DrivingContract.Presenter

    /**
     * Binding yields no binder, so the service works only when started, for example through
     * newIntent.
     */
    override fun onBind(intent: Intent?): IBinder? = null

    // region lifecycle

    override fun onCreate() {
        super.onCreate()
        Timber.i("$TAG - onCreate")
        val dependencies = DopApplication.getInstance().dependencies
        val drivingStore = dependencies.drivingStore
        val settingsStore = dependencies.settingsStore
        val dataManager = dependencies.dataManager
        val badgeManager = dependencies.badgeManager
        val drivingSessionManager = dependencies.drivingSessionManager
        val hardwareManager = dependencies.hardwareManager
        val locationManager = dependencies.locationManager
        val observablesManager = dependencies.observablesManager
        val userManager = dependencies.userManager
        val deviceManager = dependencies.deviceManager
        val settingsManager = dependencies.settingsManager
        val drivingManager = DrivingManager(deviceManager, badgeManager, locationManager, dataManager, hardwareManager,
                drivingStore, settingsStore)
        mDrivingPresenter = DrivingPresenter(this@DrivingService, drivingManager, drivingSessionManager, userManager,
                badgeManager, hardwareManager, deviceManager, observablesManager, settingsManager)
        mDrivingPresenter.onViewCreated()
    }

    override fun onDestroy() {
        Timber.i("$TAG - onDestroy")
        mDrivingPresenter.onViewDestroyed()
        super.onDestroy()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        Timber.i("$TAG - onStartCommand")
        // Each start command posts the placeholder again under FOREGROUND_NOTIFICATION_ID, so a
        // repeated start replaces any status notification set by the alert methods. START_STICKY
        // asks the system to recreate the service after it is killed.
        startForeground(FOREGROUND_NOTIFICATION_ID, NotificationsUtils.placeholderNotification(this))
        return START_STICKY
    }

    // endregion

    // region view

    override fun close() {
        // Stopping the service leads to onDestroy, which detaches the presenter.
        stopSelf()
    }

    override fun showSecurity() {
        Timber.i("$TAG - showSecurity")
        // A start from a Service context needs FLAG_ACTIVITY_NEW_TASK. While no activity of this
        // process is started, a notification carrying a PendingIntent is posted instead of opening
        // the screen directly.
        if (isAppInForeground()) {
            val securityIntent = SecurityActivity.newIntent(this)
            securityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(securityIntent)
        } else {
            val context = this@DrivingService
            val securityIntent = SecurityActivity.newIntent(context)
            securityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            // Request code 0 with FLAG_UPDATE_CURRENT reuses any existing matching PendingIntent
            // and updates its extras. The notification is posted under fixed id 9999, so repeated
            // alerts replace each other, and nothing is posted if the NotificationManager lookup
            // returns null.
            val pendingIntent = PendingIntent.getActivity(context, 0, securityIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
            val notification = NotificationsUtils.securityAlertNotification(context, pendingIntent)
            ContextCompat.getSystemService(context, NotificationManager::class.java)?.notify(9999, notification)
        }
    }

    private fun isAppInForeground(): Boolean {
        // ProcessLifecycleOwner reports STARTED or RESUMED while at least one activity of the
        // process is started.
        return ProcessLifecycleOwner.get().lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)
    }

    override fun hideSecurity() {
        Timber.i("$TAG - hideSecurity")
        // Sends an implicit broadcast, which only receivers registered for the "UNLOCK_FILTER"
        // action get.
        sendBroadcast(Intent("UNLOCK_FILTER"))
    }

    override fun showRating() {
        startActivity(HomeActivity.newRatingIntent(this))
    }

    override fun openApplication(packageName: String) {
        Timber.i("$TAG - openApplication: $packageName")
        // A package that is gone or has no launcher activity is not opened.
        val launchIntent: Intent = packageManager.getLaunchIntentForPackage(packageName) ?: return
        // The intent from getLaunchIntentForPackage already carries FLAG_ACTIVITY_NEW_TASK.
        // SINGLE_TOP avoids a new instance when the target activity is already on top.
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY)
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        startActivity(launchIntent)
    }

    override fun alertStoryUnseen(notSeenCount: Int) {
        // The fixed STORY_NOTIFICATION_ID means each call replaces the earlier notification with
        // the latest unseen count.
        ContextCompat.getSystemService(this, NotificationManager::class.java)
                ?.notify(STORY_NOTIFICATION_ID, NotificationsUtils.storyUnseenNotification(this, notSeenCount))
    }

    override fun alertMonitoringEnabled() {
        // This and the next three alerts reuse FOREGROUND_NOTIFICATION_ID, so each one swaps the
        // single foreground notification's content instead of adding a new one.
        startForeground(FOREGROUND_NOTIFICATION_ID, NotificationsUtils.monitoringRunningNotification(this))
    }

    override fun alertConnectedBadge(badgeName: String?) {
        // badgeName may be null and is passed on unchanged to the notification builder.
        startForeground(FOREGROUND_NOTIFICATION_ID,
                NotificationsUtils.monitoringConnectedNotification(this, badgeName))
    }

    override fun alertPassengerModeEnabled() {
        startForeground(FOREGROUND_NOTIFICATION_ID,
                NotificationsUtils.monitoringSuspendedUntilNextDriveNotification(this))
    }

    override fun alertNoBadgeAttached() {
        startForeground(FOREGROUND_NOTIFICATION_ID,
                NotificationsUtils.monitoringNoBadgeAttachedNotification(this))
    }

    // endregion
}
