/*
 * Runs the driving screen: once auto-detection reports it is running, it starts three reactive
 * chains for security, Bluetooth-driven badge connection and passenger-mode expiry, and stores
 * their disposables on observablesManager. When the adapter is usable, a connected badge starts a
 * session, and its driving state is combined with passenger mode and pushed into
 * securityManagementSubject. That subject's chain secures or unsecures the device and shows, hides
 * or launches screens. When Bluetooth is off, it waits for vehicle entry and repeatedly tries to
 * enable it. A disconnect ends the session, may ask for a rating, schedules an unseen-story alert
 * and restarts auto association.
 */
package get.dop.features.driving

import com.polidea.rxandroidble2.RxBleAdapterStateObservable
import com.polidea.rxandroidble2.exceptions.BleDisconnectedException
import com.prilavel.messaging.features.commons.presenter.BasePresenter

import get.dop.DopApplication
import get.dop.core.entities.badge.BadgeConnected
import get.dop.core.entities.driving.DrivingEvent
import get.dop.core.entities.driving.NavigationState
import get.dop.core.managers.BadgeManager
import get.dop.core.managers.DeviceManager
import get.dop.core.managers.DrivingSessionManager
import get.dop.core.managers.HardwareManager
import get.dop.core.managers.ObservablesManager
import get.dop.core.managers.SettingsManager
import get.dop.core.managers.UserManager
import get.dop.utils.DopBeacon

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.Observables
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject

import java.util.concurrent.TimeUnit

import timber.log.Timber

/**
 * The view goes to BasePresenter as mView; deviceManager and observablesManager are internal
 * rather than private, so other code in the module can reach them.
 */
class DrivingPresenter(
        view: DrivingContract.View,
        private val drivingManager: DrivingContract.Manager,
        private val drivingSessionManager: DrivingSessionManager,
        private val userManager: UserManager,
        private val badgeManager: BadgeManager,
        private val hardwareManager: HardwareManager,
        internal val deviceManager: DeviceManager,
        internal val observablesManager: ObservablesManager,
        private val settingsManager: SettingsManager
) : BasePresenter<DrivingContract.View>(view), DrivingContract.Presenter {

    companion object {
        internal const val TAG = "DrivingPresenter"
    }

    /**
     * Holds the pending delayed unseen-story alert, so a new badge connection or view destruction
     * can cancel it before it fires.
     */
    private var unseenStoryDisposable: Disposable? = null
    /**
     * Carries (isDriving, badge) pairs from drivingChanges and onBadgeDisconnected; the security
     * chain only looks at the Boolean and ignores the badge.
     */
    private val securityManagementSubject = PublishSubject.create<Pair<Boolean, DopBeacon?>>()

    override fun onViewCreated() {
        super.onViewCreated()

        // Clearing before alertCurrentState means the first alert reflects a cleared session
        // rather than one left from an earlier screen.
        drivingSessionManager.clear()

        alertCurrentState()

        // defer rebuilds the source on each retry; every true emission runs startProcess again,
        // and false closes the view.
        Observable.defer { deviceManager.observeOnAutoDetectState() }
                .doOnNext {
                    Timber.i("$TAG - observeOnAutoDetectState: isRunning: $it")
                    if (it) startProcess()
                    else mView.close()
                }
                .retry()
                .subscribe({}, {})
                .addTo(disposables)
    }

    override fun onViewDestroyed() {
        super.onViewDestroyed()

        // The chains started by startProcess are stored on observablesManager instead of in
        // disposables, so they are stopped through it here.
        observablesManager.stopDrivingProcesses()

        unseenStoryDisposable?.dispose()

        drivingSessionManager.clear()
    }

    /**
     * securityManagement must subscribe first: a PublishSubject drops items sent before it has a
     * subscriber, so driving states from establishConnection would otherwise be lost.
     */
    private fun startProcess() {
        securityManagement()
        establishConnection()
        passengerModeChanges()
    }

    private fun passengerModeChanges() {
        // Each passenger-mode update refreshes the view on the main thread. If the mode should be
        // disabled, the update is handed to disablePassengerMode with the time left; switchMap
        // cancels a pending disable when a newer update arrives.
        observablesManager.passengerModeDisposable = Observable.defer { drivingSessionManager.observeOnPassengerModeChanges() }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext { alertCurrentState() }
                .observeOn(Schedulers.io())
                .switchMap { passengerMode ->

                    Timber.d("$TAG - passengerModeChanges: enabled: ${passengerMode.enabled}")

                    if (passengerMode.toDisable()) {
                        // Remaining time is disableAt minus now, e.g. 10000 - 4000 = 6000. The !!
                        // throws if disableAt is null, and retry then resubscribes.
                        val duration = passengerMode.disableAt!! - hardwareManager.getCurrentTime()

                        drivingSessionManager.disablePassengerMode(duration)
                                .andThen(Observable.just(true))
                    } else Observable.just(false)

                }
                .doOnError { Timber.w("$TAG - passengerModeChanges: error: ${it.message}") }
                .retry()
                .subscribe({}, {})
    }

    private fun autoAssociation() {
        // Only starts a chain when none is live, so repeated calls from establishConnection and
        // onBadgeDisconnected do not stack subscriptions.
        if (observablesManager.autoAssociationDisposable == null || observablesManager.autoAssociationDisposable!!.isDisposed)
            // startWith seeds the current adapter state so switchMap acts at once; the filter
            // drops the transitional TURNING_ON/TURNING_OFF states.
            observablesManager.autoAssociationDisposable = Observable.defer {
                deviceManager.observeOnBluetoothState()
                        .startWith(if (deviceManager.isBluetoothEnabled) RxBleAdapterStateObservable.BleAdapterState.STATE_ON
                        else RxBleAdapterStateObservable.BleAdapterState.STATE_OFF)
                        .filter { it == RxBleAdapterStateObservable.BleAdapterState.STATE_ON || it == RxBleAdapterStateObservable.BleAdapterState.STATE_OFF }
            }
                    .subscribeOn(Schedulers.io())
                    .switchMap { state ->
                        Timber.d("$TAG - autoAssociation: bluetooth state:  ${deviceManager.isBluetoothEnabled}, usable: ${state.isUsable()}")
                        // isUsable is true for STATE_ON; when the adapter goes off, the empty
                        // stream replaces and cancels the previous association listener.
                        if (state.isUsable()) drivingManager.observeOnAutoAssociationDetected()
                        else Observable.empty()
                    }
                    .doOnError { Timber.i("$TAG - autoAssociation: error: ${it.message}") }
                    .retry()
                    .doOnDispose { Timber.i("$TAG - autoAssociation: dispose") }
                    .subscribe({}, {})
                    .addTo(disposables)
    }

    private fun securityManagement() {
        // Starts from "not driving" and compares only the Boolean, so (true, A) followed by (true,
        // B) is dropped, and the device is not secured twice.
        observablesManager.securityManagementDisposable = securityManagementSubject
                .startWith(Pair(false, null))
                .distinctUntilChanged { prev, current ->
                    prev.first == current.first
                }
                .switchMap { (isDriving, _) ->
                    Timber.d("$TAG - securityManagement: isDriving: $isDriving")
                    // The flag is set before the device call, so the session reflects the
                    // requested state while securing is in progress.
                    drivingSessionManager.isSecure = isDriving

                    if (isDriving) deviceManager.secureDevice()
                    else deviceManager.unSecureDevice()
                }
                .distinctUntilChanged()
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext {
                    Timber.d("$TAG - securityManagement: navigationState: $it")
                    // The else branch only evaluates NavigationState.NOTHING and takes no action.
                    when (it.type) {
                        NavigationState.TO_SECURE -> showSecurity()
                        NavigationState.TO_UNSECURE -> hideSecurity()
                        NavigationState.TO_LAUNCH -> mView.openApplication(it.packageName)
                        else -> NavigationState.NOTHING
                    }
                }
                .doOnError { Timber.w("$TAG - securityManagement: error: ${it.message}") }
                .doFinally {
                    Timber.d("$TAG - securityManagement: doFinally")
                    // doFinally runs on error or dispose, before retry resubscribes, so the
                    // security view is never left showing once the chain stops.
                    hideSecurity()
                }
                .retry()
                .subscribe({}, {})
    }

    private fun establishConnection() {
        // Same seeded and filtered Bluetooth source as autoAssociation. switchMap drops the
        // connection or enable-attempt chain whenever the adapter changes state, and
        // alertCurrentState runs on the main thread for each state.
        observablesManager.connectionDisposable = Observable.defer {
            deviceManager.observeOnBluetoothState()
                    .startWith(if (deviceManager.isBluetoothEnabled) RxBleAdapterStateObservable.BleAdapterState.STATE_ON
                    else RxBleAdapterStateObservable.BleAdapterState.STATE_OFF)
                    .filter { it == RxBleAdapterStateObservable.BleAdapterState.STATE_ON || it == RxBleAdapterStateObservable.BleAdapterState.STATE_OFF }
        }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext { alertCurrentState() }
                .observeOn(Schedulers.io())
                .switchMap { bluetoothState ->
                    autoAssociation()
                    DopApplication.getInstance().dependencies.permissionsManager
                    Timber.d("$TAG - establishConnection: bluetooth state:  ${deviceManager.isBluetoothEnabled}, usable: ${bluetoothState.isUsable()}")

                    // Waits for a badge connection, then follows that badge's driving changes. A
                    // BleDisconnectedException from drivingChanges reaches doOnError, ends the
                    // session, and the outer retry re-seeds the Bluetooth state.
                    if (bluetoothState.isUsable()) {
                        Observable.defer { drivingManager.observeOnConnectionEstablished() }
                                .observeOn(AndroidSchedulers.mainThread())
                                .doOnNext {
                                    // Auto association is disposed on connection;
                                    // onBadgeDisconnected restarts it.
                                    Timber.d("$TAG - establishConnection: onConnectedBadge: ${it.badge.beacon_id}")
                                    observablesManager.autoAssociationDisposable?.dispose()
                                    // The session must start before alertCurrentState so the view
                                    // reads the newly connected badge.
                                    onBadgeConnected(it)
                                    alertCurrentState()
                                }
                                .flatMap(::drivingChanges)
                                .doOnError { if (it is BleDisconnectedException) onBadgeDisconnected(it.bluetoothDeviceAddress!!) }
                                .ignoreElements()
                                .andThen(Observable.just(true))
                    } else
                        // Once in a vehicle, try to enable Bluetooth every second until it is on, for at most a minute
                        drivingManager.observeOnEnteringInVehicle()
                                .andThen(Observable.interval(1, TimeUnit.SECONDS)
                                        .map {
                                            // Every tick calls enableBluetooth, but
                                            // distinctUntilChanged passes only the first false. So
                                            // timeout, which measures the gap between items,
                                            // errors one minute after that first item unless
                                            // takeWhile has already completed because Bluetooth
                                            // came on.
                                            Timber.d("$TAG - establishConnection: enable bluetooth (current state: ${deviceManager.isBluetoothEnabled})")
                                            deviceManager.enableBluetooth()
                                            deviceManager.isBluetoothEnabled
                                        }
                                        .takeWhile { !deviceManager.isBluetoothEnabled }
                                        .distinctUntilChanged()
                                        .timeout(1, TimeUnit.MINUTES))
                }
                .retry()
                .subscribe({}, {})
    }

    /**
     * combineLatest maps driving true with passenger mode off to true, and driving true with
     * passenger mode on to false. Each value is pushed to the security subject with the badge, and
     * doFinally pushes false when the stream ends or is disposed, which unsecures the device.
     */
    internal fun drivingChanges(badgeConnected: BadgeConnected): Observable<Boolean> = Observable
            .defer {
                Timber.d("$TAG - drivingChanges: defer:")
                Observables.combineLatest(drivingManager.observeOnDrivingChanges(badgeConnected), drivingSessionManager.observeOnPassengerModeChanges()) { isDriving, passengerMode -> isDriving && !passengerMode.enabled }
            }
            .subscribeOn(Schedulers.io())
            .doOnNext {
                Timber.d("$TAG - drivingChanges: doOnNext: $it")

                securityManagementSubject.onNext(Pair(it, badgeConnected.badge))
            }
            .doOnError { securityManagementSubject.onNext(Pair(false, badgeConnected.badge)) }
            .retry {
                // Any error except a disconnect is retried with a new defer; a disconnect
                // propagates to establishConnection's error handling.
                val retry = it !is BleDisconnectedException
                Timber.d("$TAG - drivingChanges: retry: $retry")
                retry
            }
            .doFinally { securityManagementSubject.onNext(Pair(false, badgeConnected.badge)) }

    /**
     * Any pending unseen-story alert is cancelled so it does not fire once a badge is connected
     * again.
     */
    internal fun onBadgeConnected(badgeConnected: BadgeConnected) {
        Timber.d("$TAG - onBadgeConnected: ${badgeConnected.badge.beacon_id}")

        unseenStoryDisposable?.dispose()

        drivingSessionManager.startSession(badgeConnected.badge)
    }

    internal fun onBadgeDisconnected(bluetoothAddress: String) {
        // The badge may be null if no badge matches the address; the pair pushed below then
        // carries null.
        val badge = badgeManager.getBadgeForAddress(bluetoothAddress)
        Timber.d("$TAG - onBadgeDisconnected: ${badge?.beacon_id}")

        drivingSessionManager.finishSession()

        securityManagementSubject.onNext(Pair(false, badge))

        // filter turns the rating answer into a Maybe, so showRating runs only when the answer is
        // true.
        drivingManager.shouldShowRating()
                .subscribeOn(Schedulers.io())
                .filter { it }
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess { mView.showRating() }
                .subscribe({}, {})
                .addTo(disposables)

        alertStoryUnseen()

        // Auto association was disposed when the badge connected, so it is started again to detect
        // the next badge.
        autoAssociation()
    }

    private fun alertStoryUnseen() {
        val storySetting = settingsManager.getStorySetting()

        // Notification events that happened after the story was last seen
        val notSeenCount = drivingSessionManager.allEventsSession.asSequence()
                .filter { listOf(DrivingEvent.TYPE_NOTIFICATION).contains(it.type) && it.happenedAt > storySetting.lastSeenAt }
                .count()

        // With lastSeenAt 100 and notifications at 90, 150 and 200, the count is 2, and the view
        // is told after three minutes unless the alert is cancelled first.
        if (notSeenCount > 0) {
            Timber.d("unseenStoryDisposable: begin: notSeenCount: $notSeenCount")

            unseenStoryDisposable = Completable.complete()
                    .delay(3, TimeUnit.MINUTES)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnComplete { mView.alertStoryUnseen(notSeenCount) }
                    .subscribe({ Timber.d("alertStoryUnseen: completed") }, { Timber.w(it, "alertStoryUnseen: error") })
        }
    }

    /**
     * Priority is passenger mode, then connected badge, then no owned badges, then monitoring;
     * debuggable users also see the badge description.
     */
    internal fun alertCurrentState() {
        val connectedBadge = drivingSessionManager.connectedBadge

        if (drivingSessionManager.isPassengerModeEnabled) mView.alertPassengerModeEnabled()
        else {
            if (connectedBadge != null)
                if (userManager.currentUser.isDebuggable) mView.alertConnectedBadge(connectedBadge.description)
                else mView.alertConnectedBadge()
            else {
                if (badgeManager.ownedBadges.isEmpty()) mView.alertNoBadgeAttached()
                else mView.alertMonitoringEnabled()
            }
        }
    }

    private fun showSecurity() {
        // Checks deviceManager.isSecurityVisible first, so repeated TO_SECURE states do not show
        // the view twice.
        if (!deviceManager.isSecurityVisible) mView.showSecurity()
    }

    private fun hideSecurity() {
        // The same check lets doFinally call this on every termination without hiding a view that
        // is not shown.
        if (deviceManager.isSecurityVisible) mView.hideSecurity()
    }
}
