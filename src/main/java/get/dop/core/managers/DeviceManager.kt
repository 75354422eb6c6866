/*
 * Controls the Bluetooth adapter, reads the keyguard lock state and recent app usage, and decides
 * what driving-mode security should do next as NavigationState values. secureDevice polls usage
 * stats every 500 ms and maps the two most recently used packages to a state. unSecureDevice
 * reacts to a stored visibility preference instead. Both are routed through a broadcast-driven
 * lock stream that replaces them with a single NOTHING state while the keyguard is locked. Smart
 * unlock events go through a companion-level subject shared by every instance and reach observers
 * on the main thread as timestamps.
 */
package get.dop.core.managers

import android.annotation.SuppressLint
import android.app.KeyguardManager
import android.bluetooth.BluetoothManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.os.Handler
import android.os.Looper
import android.provider.ContactsContract

import com.google.android.gms.common.GoogleApiAvailability
import com.polidea.rxandroidble2.RxBleAdapterStateObservable

import get.dop.core.entities.driving.NavigationState
import get.dop.core.stores.DrivingStore
import get.dop.core.stores.SettingsStore
import get.dop.utils.Utilities

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

import java.util.Collections
import java.util.concurrent.TimeUnit

import timber.log.Timber

/**
 * Lint's permission check is suppressed for the whole class, so the Bluetooth enable and disable
 * calls depend on permissions being granted before they run.
 */
@SuppressLint("MissingPermission")
class DeviceManager constructor(
        private val context: Context,
        val mHardwareManager: HardwareManager,
        private val userManager: UserManager,
        private val drivingStore: DrivingStore,
        private val settingsStore: SettingsStore,
        private val keyguardManager: KeyguardManager) {

    companion object {
        val TAG = "DeviceManager"

        private const val SMART_UNLOCK_INTENT_FILTER = "SMART_UNLOCK_INTENT_FILTER"

        /**
         * Lives in the companion, so a smartUnlock call on any instance reaches subscribers of
         * every instance; being a PublishSubject, it reaches only subscribers present at emission
         * and replays nothing.
         */
        private val smartUnlockEvents = PublishSubject.create<Unit>()

        val PLATFORM = "android"
    }

    /**
     * Read once at construction and reused by every Bluetooth call below.
     */
    private val mBluetoothAdapter = (context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter

    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * @return An observable of the bluetooth adapter state.
     */
    fun observeOnBluetoothState(): RxBleAdapterStateObservable {
        return RxBleAdapterStateObservable(context)
    }

    /**
     * @return Whether bluetooth is enabled.
     */
    val isBluetoothEnabled: Boolean
        get() = mBluetoothAdapter.isEnabled

    /**
     * Enable bluetooth.
     *
     * @return True if bluetooth enabled.
     */
    fun enableBluetooth(): Boolean {
        return mBluetoothAdapter.enable()
    }

    /**
     * Restart the bluetooth.
     */
    fun restartBluetooth(): Completable {
        // Deferred so the enabled check happens at subscription time rather than when the
        // Completable is built; when Bluetooth is already off it completes without enabling
        // anything.
        return Completable.defer {
            if (isBluetoothEnabled) {
                mBluetoothAdapter.disable()
                // The one-second delay gives the adapter time to turn off before enable() runs;
                // the delay moves completion, and so the enable call, onto RxJava's computation
                // scheduler.
                Completable
                        .complete()
                        .delay(1, TimeUnit.SECONDS)
                        .doOnComplete { mBluetoothAdapter.enable() }
            } else {
                Completable.complete()
            }
        }
    }

    fun googlePlayServicesAvailability(): Int {
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context)
    }

    /**
     * Check if the phone is lock
     *
     * @return true if the phone is locked, false otherwise
     */
    fun isLocked(): Boolean {
        return keyguardManager.isKeyguardLocked
    }

    private fun observeOnPhoneLocked(): Observable<Boolean> {
        // Each subscriber registers its own receiver, which is unregistered when that subscription
        // is disposed.
        return Observable.create<Boolean> { emitter ->
            val filter = IntentFilter()
            filter.addAction(Intent.ACTION_SCREEN_OFF)
            filter.addAction(Intent.ACTION_USER_PRESENT)

            val listener = object : BroadcastReceiver() {
                override fun onReceive(context: Context, intent: Intent) {
                    // The broadcast action is not inspected; the keyguard is queried again so the
                    // emitted value reflects the actual lock state.
                    emitter.onNext(isLocked())
                }
            }

            context.registerReceiver(listener, filter)

            emitter.setCancellable {
                context.unregisterReceiver(listener)
            }

            // Emits the current state right away so switchMap in the secure streams has a value
            // before any broadcast arrives.
            emitter.onNext(isLocked())
        }.doOnNext { isLocked -> Timber.d(TAG + " - observeOnPhoneLocked: isLocked: " + isLocked) }
    }

    fun observeOnAutoDetectState(): Observable<Boolean> {
        return drivingStore.autoDetectStatePreference().asObservable()
    }

    fun secureDevice(): Observable<NavigationState> {
        val preference = settingsStore.smartUnlockSetting()
        // The authorised list and home app are resolved once per call, so later changes to the
        // allowed-apps setting only apply to streams created afterwards.
        val authorisedApps = getAuthorizedApps()
        val homeApplicationInfo = getHomeApplicationInfo()

        // Example: most recent apps ["x.nav", "com.android.phone"] with phone allowed and x.nav
        // neither home nor authorised gives TO_LAUNCH for com.android.phone, returning the user to
        // the authorised app they just left.
        val observable = Observable
                .interval(0, 500, TimeUnit.MILLISECONDS)
                .map { getApplicationPackageInForeground() }
                .map { apps ->
                    val packageName = if (apps.isNotEmpty()) apps[0] else ""
                    val oldPackageName = if (apps.size > 1) apps[1] else ""

                    if (packageName == homeApplicationInfo.packageName) {
                        if (preference.get().isActive) {
                            // Runs on every 500 ms tick while the home screen is in front and the
                            // setting is active, so observers may get repeated unlock events.
                            smartUnlock()
                            NavigationState(NavigationState.NOTHING, packageName)
                        } else {
                            NavigationState(NavigationState.TO_SECURE, homeApplicationInfo.packageName)
                        }
                    } else if (!authorisedApps.contains(packageName)) {
                        if (authorisedApps.contains(oldPackageName)) {
                            NavigationState(NavigationState.TO_LAUNCH, oldPackageName)
                        } else {
                            NavigationState(NavigationState.TO_SECURE, packageName)
                        }
                    } else {
                        NavigationState(NavigationState.NOTHING, packageName)
                    }
                }

        // switchMap disposes the polling interval when the phone locks and starts a fresh one,
        // ticking immediately, when it unlocks.
        return observeOnPhoneLocked().switchMap { isLocked ->
            if (isLocked) {
                Observable.just(NavigationState(NavigationState.NOTHING, "android.phone.locked"))
            } else {
                observable
            }
        }
    }

    fun unSecureDevice(): Observable<NavigationState> {
        // The foreground package is only read when the visibility preference emits, not on a
        // timer.
        val observable = drivingStore
                .securityVisibilityPreference()
                .asObservable()
                .map { securityVisible ->
                    val packageName = getApplicationPackageInForeground().run {
                        if (isNotEmpty()) first() else ""
                    }

                    if (securityVisible) {
                        NavigationState(NavigationState.TO_UNSECURE, packageName)
                    } else {
                        NavigationState(NavigationState.NOTHING, packageName)
                    }
                }
        return observeOnPhoneLocked().switchMap { isLocked ->
            if (isLocked) {
                Observable.just(NavigationState(NavigationState.NOTHING, "android.phone.locked"))
            } else {
                observable
            }
        }
    }

    val isSecurityVisible: Boolean
        get() = drivingStore.securityVisibilityPreference().get()

    fun getApplicationPackageInForeground(): List<String> {
        // 1000 × 60 × 60 × 12 = 43,200,000 ms, a twelve-hour lookback for usage stats.
        val windowMs = 1000L * 60 * 60 * 12
        val usageStatsList = Utilities.getUsageStats(context, windowMs)

        return if (usageStatsList == null || usageStatsList.size == 0) {
            listOf()
        } else {
            // Sort the stats by the last time used
            Collections.sort(usageStatsList) { o1, o2 -> o2.lastTimeUsed.compareTo(o1.lastTimeUsed) }

            // Get the packages
            usageStatsList.map { it.packageName }
        }
    }

    fun getDialApplicationInfo(): ApplicationInfo? {
        val dialIntent = Intent(Intent.ACTION_DIAL)

        val resolveInfo = context.packageManager.resolveActivity(dialIntent, PackageManager.MATCH_DEFAULT_ONLY)
        return resolveInfo?.activityInfo?.applicationInfo
    }

    fun getContactsApplicationInfo(): ApplicationInfo? {
        val contactIntent = Intent(Intent.ACTION_VIEW).setType(ContactsContract.Contacts.CONTENT_TYPE)

        val resolveInfo = context.packageManager.resolveActivity(contactIntent, PackageManager.MATCH_DEFAULT_ONLY)
        return resolveInfo?.activityInfo?.applicationInfo
    }

    fun getHomeApplicationInfo(): ApplicationInfo {
        val startMain = Intent(Intent.ACTION_MAIN)
        startMain.addCategory(Intent.CATEGORY_HOME)

        val resolveInfo = context.packageManager.resolveActivity(startMain, PackageManager.MATCH_DEFAULT_ONLY)
        return if (resolveInfo != null) {
            resolveInfo.activityInfo.applicationInfo
        } else {
            // Fallback when no home activity resolves; its packageName is unset, so the home
            // comparison in secureDevice cannot match a real package.
            ApplicationInfo()
        }
    }

    fun getAuthorizedApps(): List<String> {
        val allowedApp = userManager.getAllowedAppsSetting()

        // Duplicates are not removed; the list is only used with contains.
        val apps = allowedApp.inDriving.map { it.id }.toMutableList()
        apps.add("com.google.android.gms")
        apps.add("com.google.android.googlequicksearchbox")

        if (allowedApp.isPhoneAllowed) {
            apps.add("com.android.phone")
            // Adds the dialer package the system actually resolves, in case it differs from the
            // fixed name added above.
            getDialApplicationInfo()?.packageName?.takeIf { it.isNotEmpty() }?.let { apps.add(it) }
        }

        if (allowedApp.isContactAllowed) {
            apps.add("com.android.contacts")
            // Same as the dialer case, for whichever app handles viewing contacts.
            getContactsApplicationInfo()?.packageName?.takeIf { it.isNotEmpty() }?.let { apps.add(it) }
        }

        return apps
    }

    fun smartUnlock() {
        // Posted rather than emitted directly, so subscribers receive the event asynchronously on
        // the main thread even when called from the polling thread.
        mainHandler.post { smartUnlockEvents.onNext(Unit) }
    }

    fun observeOnSmartUnlock(): Observable<Long> {
        // The time is read when each event is delivered, not when smartUnlock was called.
        return smartUnlockEvents.map { mHardwareManager.getCurrentTime() }
    }
}
