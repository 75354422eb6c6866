/*
 * Receives Firebase Cloud Messaging callbacks and turns data messages into device actions, picking
 * one branch by the value under the "action" key. Branches show notifications, start or kill the
 * app, toggle logging, switch the driving monitor through DrivingStore and DrivingService, restart
 * Bluetooth, refresh the user or drop device admin rights. After any branch that returns normally,
 * the phone information of the current user is sent. All manager fields are filled in onCreate, so
 * they must not be read before the framework has created the service. A new token or deleted
 * server messages lead to a refresh through UserManager.
 */
package get.dop.features

import android.app.Notification
import android.app.NotificationManager
import android.app.admin.DevicePolicyManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent

import androidx.core.content.ContextCompat

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

import get.dop.DopApplication
import get.dop.R
import get.dop.core.entities.user.User
import get.dop.core.managers.DeviceManager
import get.dop.core.managers.HardwareManager
import get.dop.core.managers.UserManager
import get.dop.core.stores.DrivingStore
import get.dop.features.driving.DrivingService
import get.dop.features.splashscreen.SplashScreenActivity
import get.dop.receivers.DeviceAdminRcvr
import get.dop.receivers.NotificationButtonReceiver
import get.dop.utils.NotificationsUtils
import get.dop.utils.Utilities

import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import timber.log.Timber

/**
 * FCM service
 */
class FcmMessagingService : FirebaseMessagingService() {

    /**
     * Filled in onCreate from the application dependencies; reading one before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mDeviceManager: DeviceManager
    private lateinit var mHardwareManager: HardwareManager
    private lateinit var mNotificationManager: NotificationManager
    private lateinit var mUserManager: UserManager
    private lateinit var mDrivingStore: DrivingStore
    private lateinit var mDevicePolicyManager: DevicePolicyManager

    override fun onCreate() {
        super.onCreate()
        val component = DopApplication.getInstance().dependencies
        mDeviceManager = component.deviceManager
        mHardwareManager = component.hardwareManager
        // Unlike the other fields, this comes straight from the system service rather than from
        // the dependencies.
        mNotificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        mUserManager = component.userManager
        mDrivingStore = component.drivingStore
        mDevicePolicyManager = component.devicePolicyManager
    }

    /**
     * Called when message is received.
     */
    override fun onMessageReceived(remoteMessage: RemoteMessage?) {
        Timber.i("onMessageReceived from: ${remoteMessage?.from}")
        // Check if message has a data payload.
        if (remoteMessage != null && remoteMessage.data != null) {
            // Only read by the Bluetooth restart branch, in its success log.
            val hasData = remoteMessage.data.isNotEmpty()

            Timber.i("onMessageReceived data: ${remoteMessage.data}")

            // data payload
            val data = remoteMessage.data
            // Read once before dispatch, so the delayed callbacks of the reboot branch act on this
            // same user object.
            val user = mUserManager.currentUser
            // A missing "action" key gives null, which no constant matches, so it ends in the else
            // branch.
            when(data[PARAM_ACTION]) {
                ACTION_ADVANCED_REPORTING -> {
                    // Any other state, including a missing one, leaves logging unchanged.
                    if (data[PARAM_STATE] == VALUE_ON) {
                        DopApplication.enable_logging(false, 1800, data[PARAM_UNTIL])
                    }
                    else if (data[PARAM_STATE] == VALUE_OFF) {
                        DopApplication.stop_logging_handler_and_disable()
                    }
                }

                ACTION_MESSAGE_NOTIFICATION -> {
                    // The !! throws NullPointerException when a key is missing, which ends the
                    // call before the phone information is sent.
                    val title = data[PARAM_MESSAGE_SHORT]!!
                    val message = data[PARAM_MESSAGE_LONG]!!
                    alertMessage(title, message)
                }

                ACTION_APP_UPDATE -> {
                    // Same as the message branch: a missing version or text throws here, before
                    // any notification is built.
                    val versionNumber = data[PARAM_VERSION]!!
                    val title = data[PARAM_MESSAGE_SHORT]!!
                    val message = data[PARAM_MESSAGE_LONG]!!
                    alertAppUpdate(versionNumber, title, message)
                }

                ACTION_APP_START -> {
                    // force starting of app
                    val intent = SplashScreenActivity.newIntent(this)
                    // Starting an activity from a Service context needs FLAG_ACTIVITY_NEW_TASK, or
                    // startActivity throws.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    startActivity(intent)
                }

                ACTION_APP_CLOSE -> Utilities.killApp()

                ACTION_CHANGE_STATE -> {
                    // Only "on" enables; "off", any other value or a missing state disables.
                    val enable = data[PARAM_STATE] == VALUE_ON
                    setMonitoringService(user, enable)
                }

                ACTION_REBOOT_DRIVING_SERVICE -> {
                    // Order matters: once Bluetooth has restarted, monitoring is switched off, the
                    // completion is held back one second, and only then is monitoring switched on
                    // again. delay emits on RxJava's computation scheduler, so the second callback
                    // runs there.
                    mDeviceManager
                        .restartBluetooth()
                        .doOnComplete {
                            setMonitoringService(user, false)
                        }
                        .delay(1, TimeUnit.SECONDS)
                        .doOnComplete {
                            setMonitoringService(user, true)
                        }
                        .subscribe(
                        { Timber.d("onMessageReceived: reboot driving service: complete") },
                        { throwable -> Timber.w("onMessageReceived: reboot driving service: error: " + throwable.message) }
                    )
                }

                ACTION_RESTART_BLUETOOTH -> {
                    // The result is only logged; nothing else depends on it.
                    mDeviceManager
                        .restartBluetooth()
                        .subscribe(
                        { Timber.d("onMessageReceived: ${ACTION_RESTART_BLUETOOTH}: success: $hasData") },
                        { throwable -> Timber.w(throwable, "onMessageReceived: ${ACTION_RESTART_BLUETOOTH}: error:") }
                    )
                }
                ACTION_REFRESH_POLICY -> {
                    // The refreshed user is only logged; the local user variable still holds the
                    // earlier snapshot.
                    mUserManager.refreshUser().subscribe (
                        { u -> Timber.d("onMessageReceived: $ACTION_REFRESH_POLICY: success: $u") },
                        { throwable -> Timber.w(throwable, "onMessageReceived: $ACTION_REFRESH_POLICY: error:")}
                    )
                }
                // Matching this action keeps it out of the unknown-action warning, and the phone
                // information below is still sent.
                ACTION_BUG_REPORT -> {
                }

                ACTION_DISABLE_DEVICE_ADMIN -> {
                    // Removes DeviceAdminRcvr as an active device admin.
                    mDevicePolicyManager.removeActiveAdmin(ComponentName(this, DeviceAdminRcvr::class.java))
                }

                else -> Timber.w("onMessageReceived: unknown action")
            }

            // Runs for known and unknown actions alike, on the io scheduler, and does not wait for
            // the asynchronous work started by the branches.
            mHardwareManager
                .sendPhoneInformation(user)
                .subscribeOn(Schedulers.io())
                .subscribe(
                    { Timber.d("onMessageReceived: sendPhoneInformation: complete") },
                    { throwable -> Timber.w("onMessageReceived: sendPhoneInformation: error: " + throwable.message) }
                )
        }
    }

    /**
     * Called when new token is generated.
     */
    override fun onNewToken(token: String?) {
        // Throws if the token is null; the value is not passed on, since refreshFirebaseToken is
        // called without arguments.
        token!!
        Timber.d("onNewToken Refreshed token")
        // Reads UserManager through the application dependencies directly instead of using the
        // field set in onCreate.
        val userManager = DopApplication.getInstance().dependencies.userManager
        userManager
            .refreshFirebaseToken()
            .subscribeOn(Schedulers.io())
            .subscribe(
                {},
                { throwable -> Timber.w(throwable, "onNewToken: refreshFirebaseToken: error:") }
            )
    }

    override fun onDeletedMessages() {
        super.onDeletedMessages()
        // The empty error handler discards failures, which also stops RxJava from reporting them
        // as undeliverable errors.
        mUserManager.refreshUser().subscribeOn(Schedulers.io()).subscribe({}, {})
    }

    /**
     * Shows an update notification if the installed version is older than the given one.
     */
    private fun alertAppUpdate(newVersion: String, description: String, detail: String) {
        // Only a negative comparison result, meaning the installed version is older, goes on to
        // notify.
        val version = Utilities.getVersion(this)
        val versionDiff = Utilities.versionCompare(version, newVersion)
        // if installed version >= new version, don't inform the user
        if (versionDiff >= 0 ) return
        val user = mUserManager.currentUser
        // Each Triple holds an icon, a label and the action handled by NotificationButtonReceiver;
        // the close button is always present.
        val buttons = arrayListOf(Triple(R.drawable.ic_close_black_24dp, resources.getString(R.string.close), NotificationButtonReceiver.NOTIFICATION_UPDATE_ACTION_CLOSE))
        // Users flagged as MDM get no update button, only close.
        if (!user.isMdm) {
            buttons.add(
                Triple(R.drawable.ic_system_update_alt_black_24dp, resources.getString(R.string.notification_message_update), NotificationButtonReceiver.NOTIFICATION_UPDATE_ACTION_SEND)
            )
        }
        val notification = NotificationsUtils.warningNotificationBuilder(applicationContext, description, detail, buttons).build()
        // A fixed ID makes a later update notice replace the one already shown instead of
        // stacking.
        mNotificationManager.notify(NotificationButtonReceiver.NOTIFICATION_UPDATE_ID, notification)
    }

    private fun alertMessage(title: String, message: String) {
        val buttons = listOf(Triple(R.drawable.ic_close_black_24dp, resources.getString(R.string.close), NotificationButtonReceiver.NOTIFICATION_INFO_ACTION_CLOSE))
        // Messages share one fixed ID, so a new message replaces an earlier one still on screen.
        val notification = NotificationsUtils.warningNotificationBuilder(applicationContext, title, message, buttons, true).build()
        mNotificationManager.notify(NotificationButtonReceiver.NOTIFICATION_INFO_ID, notification)
    }

    /**
     * Enable or disable monitoring service according to parameter.
     */
    private fun setMonitoringService(user: User, enable: Boolean) {
        // Monitoring starts only if the user is connected and the command asked for it; in every
        // other case the auto-detect preference is set to false.
        val enableByUser = user.isConnected
        if (enableByUser && enable) {
            mDrivingStore.autoDetectStatePreference().set(true)
            // startForegroundService lets the service start while the app is in the background on
            // newer Android versions.
            ContextCompat.startForegroundService(this, DrivingService.newIntent(this))
        } else {
            // Only the preference is cleared here; DrivingService is not stopped by this method.
            mDrivingStore.autoDetectStatePreference().set(false)
        }
    }

    /**
     * Keys and values expected in the data payload; the two internal actions can be referenced
     * elsewhere in the module.
     */
    companion object {
        internal const val ACTION_REFRESH_POLICY = "update_params"
        internal const val ACTION_RESTART_BLUETOOTH = "restart_bluetooth"
        private const val ACTION_REBOOT_DRIVING_SERVICE = "action_reboot_driving_service"
        private const val ACTION_CHANGE_STATE = "change_state"
        private const val ACTION_BUG_REPORT = "get_instabug"
        private const val ACTION_MESSAGE_NOTIFICATION = "send_notification"
        private const val ACTION_APP_UPDATE = "request_update"
        private const val ACTION_APP_START = "launch_dop"
        private const val ACTION_APP_CLOSE = "kill_dop"
        private const val ACTION_DISABLE_DEVICE_ADMIN = "disable_device_admin"
        private const val ACTION_ADVANCED_REPORTING = "advanced_reporting"
        private const val PARAM_ACTION = "action"
        private const val PARAM_ACTIVATION = "activate"
        private const val PARAM_MESSAGE_SHORT = "msg_short"
        private const val PARAM_MESSAGE_LONG = "msg_long"
        private const val PARAM_STATE = "new_state"
        private const val PARAM_VERSION = "new_version"
        private const val PARAM_UNTIL = "until"
        private const val VALUE_ON = "on"
        private const val VALUE_OFF = "off"
    }
}
