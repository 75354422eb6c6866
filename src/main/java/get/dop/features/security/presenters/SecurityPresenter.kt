/*
 * Drives a driving-mode lock screen. When the view is created, the presenter subscribes to the
 * hardware time tick, the driving-information preference, the last-missed-calls preference and the
 * smart-unlock setting. Each stream is read on the io scheduler, delivered to the view on the
 * Android main thread, logs errors, resubscribes through retry and is added to the inherited
 * disposables. Button clicks either ask the view for confirmation or, once confirmed, switch the
 * driving session into passenger mode. Resume and pause record in the driving store whether this
 * screen is in the foreground.
 */
package get.dop.features.security.presenters

import com.prilavel.messaging.features.commons.presenter.BasePresenter

import get.dop.R
import get.dop.core.entities.settings.MissedCall
import get.dop.core.managers.DrivingSessionManager
import get.dop.core.managers.HardwareManager
import get.dop.core.managers.LocationManager
import get.dop.core.managers.ResourcesManager
import get.dop.core.managers.UserManager
import get.dop.core.stores.DrivingStore
import get.dop.core.stores.SettingsStore

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Locale

import timber.log.Timber
import kotlin.math.roundToInt

class SecurityPresenter(
        view: SecurityContract.View,
        private val mDrivingSessionManager: DrivingSessionManager,
        private val mHardwareManager: HardwareManager,
        mLocationManager: LocationManager,
        mResourcesManager: ResourcesManager,
        private val mUserManager: UserManager,
        private val mDrivingStore: DrivingStore,
        private val mSettingsStore: SettingsStore) : BasePresenter<SecurityContract.View>(view), SecurityContract.Presenter {

    /**
     * These two arrive as plain constructor parameters and are copied into private fields. They
     * are read later inside the stream callbacks of manageExtraInformation and
     * manageNotifications.
     */
    private val mLocationManager: LocationManager = mLocationManager
    private val mResourcesManager: ResourcesManager = mResourcesManager


    /**
     * Starts the four subscriptions, then sets the buttons once. The phone button appears if
     * either phone or contact apps are allowed. The passenger-mode button follows the server flag,
     * which is read a single time here and not observed.
     */
    override fun onViewCreated() {
        super.onViewCreated()
        manageDateChanges()
        manageExtraInformation()
        manageNotifications()
        manageSmartUnlock()

        val allowedAppsSetting = mUserManager.getAllowedAppsSetting()
        mView.showPhoneCallButton(allowedAppsSetting.isPhoneAllowed || allowedAppsSetting.isContactAllowed)

        val mode = mDrivingStore.passengerModePreference().get()
        mView.showPassengerModeButton(mode.serverEnabled)
    }


    /**
     * The visibility flag is true only between resume and pause, so it goes back to false whenever
     * the screen leaves the foreground.
     */
    override fun onViewResumed() {
        super.onViewResumed()
        mDrivingStore.securityVisibilityPreference().set(true)
    }

    override fun onViewPaused() {
        super.onViewPaused()
        mDrivingStore.securityVisibilityPreference().set(false)
    }


    override fun onAllowedAppsClicked() {
        mView.showApps()
    }

    override fun onEmergencyCallClicked() {
        val driving = mDrivingStore.drivingPolicyPreference().get()
        val emergencyCall = driving.emergencyCall
        mView.askEmergencyConfirmation(emergencyCall)
    }

    /**
     * The emergency number is read from the policy again here rather than kept from
     * onEmergencyCallClicked, so a policy change between the two clicks is used. Passenger mode is
     * switched on before the dialer is opened.
     */
    override fun onEmergencyCallConfirmationClicked() {
        val driving = mDrivingStore.drivingPolicyPreference().get()
        val emergencyCall = driving.emergencyCall
        mDrivingSessionManager.setPassengerMode(true)
        mView.goToDialer(emergencyCall)
    }


    override fun onPassengerModeClicked() {
        mView.askPassengerModeConfirmation()
    }

    override fun onPassengerModeConfirmationClicked() {
        mDrivingSessionManager.setPassengerMode(true)
    }


    override fun onPhoneCallClicked() {
        mView.goToDialer()
    }


    /**
     * The "HH:mm" pattern gives 24-hour time, for example 14:05. startWith shows the current time
     * at once instead of waiting for the first tick. After an error, retry resubscribes without
     * limit and emits a fresh Date each time. The subscribe handlers are empty because all work
     * happens in doOnNext.
     */
    private fun manageDateChanges() {
        val format = SimpleDateFormat("HH:mm", Locale.getDefault())
        mHardwareManager.observeOnTimeTick()
                .subscribeOn(Schedulers.io())
                .startWith(Date())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext { d -> mView.showDate(format.format(d)) }
                .doOnError { t -> Timber.w("observeOnTimeTick: %" + t.message) }
                .retry()
                .subscribe({}, {})
                .addTo(disposables)
    }

    /**
     * The current user is captured once, when the subscription is made. The smart-unlock setting
     * is read fresh on every emission.
     */
    private fun manageExtraInformation() {
        val current = mUserManager.currentUser
        val smartUnlockSettingPref = mSettingsStore.smartUnlockSetting()
        mDrivingStore.drivingInformationPreference().asObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext { drivingInformation ->

                    // Build data
                    val datas = ArrayList<SecurityContract.ExtraInformationData>()

                    // Rows are added in a fixed order: speed, phone cuts, hidden SMS, then shake.
                    // Each emission rebuilds the whole list.
                    val smartUnlockSetting = smartUnlockSettingPref.get()
                    val isSmartUnlocked = smartUnlockSetting.isEnabled

                    // Speed is shown only when location is enabled for speed and smart unlock is
                    // off. It is rounded to the nearest integer, so 47.6 shows as "48".
                    if (mLocationManager.isLocationEnabledForSpeed() && !isSmartUnlocked) {
                        val speedLabel = mResourcesManager.getString(R.string.security_extra_info_speed_label)
                        val data = SecurityContract.ExtraInformationData(speedLabel, drivingInformation.speed.roundToInt().toString())
                        datas.add(data)

                    }

                    // A null count leaves its row out. A present count is zero-padded to two
                    // digits, so 3 shows as "03".
                    if (drivingInformation.nbPhoneCallCut != null) {
                        val phoneCutLabel = mResourcesManager.getString(R.string.security_extra_info_phone_cut_label)
                        val data = SecurityContract.ExtraInformationData(phoneCutLabel, "%02d".format(drivingInformation.nbPhoneCallCut), R.color.security_phone_color)
                        datas.add(data)
                    }

                    if (drivingInformation.nbSmsHidden != null) {
                        val smsCutLabel = mResourcesManager.getString(R.string.security_extra_info_sms_cut_label)
                        val data = SecurityContract.ExtraInformationData(smsCutLabel, "%02d".format(drivingInformation.nbSmsHidden), R.color.security_message_color)
                        datas.add(data)

                    }

                    // The shake counter is shown only to debuggable users.
                    if (current.isDebuggable) {
                        val shakeLabel = mResourcesManager.getString(R.string.security_extra_info_shake_label)
                        val data = SecurityContract.ExtraInformationData(shakeLabel, "%02d".format(drivingInformation.shake), R.color.security_shake_color)
                        datas.add(data)
                    }

                    // Show data
                    mView.showExtraInformations(datas)
                }
                .doOnError { t -> Timber.w("manageExtraInformation: %" + t.message) }
                .retry()
                .subscribe({}, {})
                .addTo(disposables)
    }

    /**
     * The setting is checked only once. If it is disabled, no subscription is made, and missed
     * calls stay hidden even if the setting is turned on while this view exists.
     */
    private fun manageNotifications() {
        val missedCallsSetting = mUserManager.getMissedCallsSetting()
        if (!missedCallsSetting.isEnabled) {
            return
        }

        // Create observable
        mDrivingStore.lastMissedCalls().asObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext { missedCalls ->
                    val missedCall = missedCalls.missedCallToDisplay
                    // The result has at most one entry. With no missed call to display, the view
                    // still receives an empty list.
                    val notifications = when (missedCall) {
                        null -> emptyList<SecurityContract.NotificationData>()
                        else -> {
                            val elements = mutableListOf<SecurityContract.NotificationData>()
                            val titleTemplate = mResourcesManager.getString(R.string.security_notification_missed_call_title)
                            // The removal callback captures this exact missed call, so dismissing
                            // it disables that entry.
                            val newData = SecurityContract.NotificationData(
                                    titleTemplate,
                                    missedCall.displayName,
                                    { onMissedCallNotificationRemoved(missedCall) },
                                    R.drawable.ic_phone_missed)
                            elements.add(newData)
                            elements
                        }
                    }
                    Timber.d("manageNotifications: missed call to display: $notifications")
                    mView.showNotifications(notifications)
                }
                .doOnError { t -> Timber.w("manageNotifications: error: ${t.message}") }
                .retry()
                .subscribe({}, {})
                .addTo(disposables)
    }

    private fun manageSmartUnlock() {
        mSettingsStore.smartUnlockSetting().asObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext { setting ->
                    Timber.d("manageSmartUnlock: $setting")
                    // The smart-unlock information is shown only when the setting is both enabled
                    // and active.
                    mView.showSmartUnlockInformation(setting.isEnabled && setting.isActive)
                }
                .doOnError { t -> Timber.w("manageSmartUnlock: error: ${t.message}") }
                .retry()
                .subscribe({}, {})
                .addTo(disposables)
    }


    /**
     * Read-modify-write on the stored value. disableMissedCall changes the object that was read,
     * and only writing it back with set persists the change. manageNotifications observes this
     * same preference.
     */
    internal fun onMissedCallNotificationRemoved(missedCall: MissedCall) {
        val missedCalls = mDrivingStore.lastMissedCalls().get()
        missedCalls.disableMissedCall(missedCall)
        mDrivingStore.lastMissedCalls().set(missedCalls)
    }

}
