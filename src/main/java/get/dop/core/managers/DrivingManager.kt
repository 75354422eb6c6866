/*
 * Decides whether the wearer of a connected badge is driving, and handles finding, connecting and
 * auto-associating badges. A list of associated badges goes to observeOnConnectionEstablished,
 * which scans, connects the first owned badge it sees and records it in mBadgeConnected;
 * isConnected and observeOnEnteringInVehicle read that field. For a connected badge,
 * observeOnDrivingChanges uses clip availability as a gate, then picks one of three detectors:
 * speed with smart unlock, speed alone, or activity recognition. Each detector writes what it sees
 * into the stored DrivingInformation through updateAsync. Auto-association scans for exactly one
 * unassociated badge, connects to it within the presence time and then passes it to
 * AssociationFlow.
 */
package get.dop.core.managers

import com.f2prateek.rx.preferences2.Preference
import com.google.android.gms.location.DetectedActivity
import com.polidea.rxandroidble2.RxBleDevice
import get.dop.BuildConfig
import get.dop.core.entities.badge.BadgeConnected
import get.dop.core.entities.badge.BadgePolicy
import get.dop.core.entities.badge.DopBadge
import get.dop.core.entities.driving.DrivingInformation
import get.dop.core.entities.sensors.isSure
import get.dop.core.entities.sensors.type
import get.dop.core.entities.settings.AutoAssociation
import get.dop.core.entities.settings.RatingSetting
import get.dop.core.entities.settings.RatingState
import get.dop.core.stores.DrivingStore
import get.dop.core.stores.SettingsStore
import get.dop.features.driving.DrivingContract
import get.dop.utils.DopBeacon
import get.dop.utils.toDopBeacon
import get.dop.utils.toMacAddresses
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.Observables
import io.reactivex.subjects.BehaviorSubject
import kotlin.jvm.internal.Ref
import kotlin.reflect.KProperty1
import timber.log.Timber
import java.util.concurrent.TimeUnit

class DrivingManager(
    private val deviceManager: DeviceManager,
    internal val badgeManager: BadgeManager,
    internal val locationManager: LocationManager,
    internal val dataManager: DataManager,
    private val hardwareManager: HardwareManager,
    private val drivingStore: DrivingStore,
    private val settingsStore: SettingsStore
) : DrivingContract.Manager {

    /**
     * Shared connection state. It is cleared when a connection search is subscribed, on error and
     * on dispose, and set for each badge connected. While it is set, observeOnEnteringInVehicle
     * completes at once, and lists still holding its serial are ignored by
     * observeOnConnectionEstablished().
     */
    private var mBadgeConnected: BadgeConnected? = null

    /**
     * Each new associated list restarts the pipeline through switchMap. A successful association
     * sets the pause, and later true triggers are then dropped. Only a false trigger or a new list
     * lifts the pause. Example: with the interval trigger, true at 0 min leads to a success, and
     * the ticks at 15 and 30 min are dropped.
     */
    override fun observeOnAutoAssociationDetected(): Observable<DopBeacon> {
        return badgeManager.observeBadgesAssociatedChanges()
            .switchMap { associatedBadges ->
                Timber.i("$TAG - observeOnAutoAssociationDetected: for badges not in: ${associatedBadges.toMacAddresses()}")
                // A new flag for each associated list, shared between the filter and the concatMap
                // below.
                val isPause = Ref.BooleanRef()
                drivingStore.autoAssociationState().asObservable()
                    .switchMap { associationTrigger(it) }
                    .filter {
                        when (it) {
                            true -> {
                                if (isPause.element) {
                                    false
                                } else {
                                    Timber.d("$TAG - autoAssociation: enabled: $it")
                                    true
                                }
                            }
                            // A false trigger only clears the pause; it never starts a process.
                            false -> {
                                isPause.element = false
                                Timber.d("$TAG - autoAssociation: enabled: $it")
                                false
                            }
                        }

                    }
                    .concatMap {
                        // concatMap applies this lambda only when the previous process has
                        // finished. A true trigger that queued behind a successful process
                        // therefore sees the pause and is skipped.
                        if (!isPause.element) {
                            associationProcess(associatedBadges)
                                .doOnSuccess {
                                    isPause.element = true
                                }
                                .toObservable()
                        } else {
                            Observable.empty()
                        }
                    }
            }
    }

    /**
     * A list that still contains the connected badge's serial is filtered out, so switchMap keeps
     * the live connection. Example: connected to serial A, a new list [A, B] is dropped, while [B]
     * restarts the search and clears mBadgeConnected.
     */
    override fun observeOnConnectionEstablished(): Observable<BadgeConnected> {
        return badgeManager.observeBadgesAssociatedChanges()
            .filter {
                return@filter when {
                    mBadgeConnected != null && it.map { it.serial }.contains(mBadgeConnected!!.badge.serial) -> false
                    else -> true
                }
            }
            .switchMap {
                Timber.i("$TAG - observeOnConnectionEstablished: for badges: ${it.map { it.serial }}")
                observeOnConnectionEstablished(it)
            }
    }

    /**
     * Cases for the detector: speed available with smart unlock enabled uses the smart detector;
     * speed available with smart unlock disabled uses the plain speed detector; no speed uses
     * activity recognition. A change to either input disposes the running detector and starts the
     * new one.
     */
    override fun observeOnDrivingChanges(badgeConnected: BadgeConnected): Observable<Boolean> {
        val drivingObs = Observables.combineLatest(
            locationManager.observeOnLocationChanges(LocationManager.SPEED)
                .startWith(locationManager.isLocationEnabledForSpeed()),
            settingsStore.smartUnlockSetting().asObservable()
        ) { speedStatus, smartUnlockSetting ->
            speedStatus to smartUnlockSetting.isEnabled
        }
            .distinctUntilChanged()
            .switchMap { (speedStatus, smartUnlockSettingEnable) ->
                drivingStore.resetDrivingInformation()
                when {
                    speedStatus && smartUnlockSettingEnable -> observeOnSmartDrivingChangesWithSpeed(
                        badgeConnected
                    )
                    speedStatus -> observeOnDrivingChangesWithSpeed(badgeConnected)
                    else -> observeOnDrivingChangesWithActivity(badgeConnected)
                }
            }
        // While driving is unavailable this emits false and the detector is disposed. drivingObs
        // is resubscribed each time availability turns true, which resets the stored information
        // again.
        return observeOnDrivingAvailability(badgeConnected)
            .distinctUntilChanged()
            .switchMap {
                if (!it) {
                    Observable.just(it)
                } else {
                    drivingObs
                }
            }
    }

    override fun observeOnEnteringInVehicle(): Completable {
        return Completable.defer {
            Timber.i("$TAG - observeOnEnteringInVehicle")
            // Already connected means there is no need to wait for a vehicle entry.
            if (isConnected()) {
                Completable.complete()
            } else {
                locationManager.requestActivityRecognition()
                    // Without activity recognition (no permission, Android 12+) no entry is ever
                    // seen: wait, rather than fail into the callers' retry(), which would loop.
                    .concatWith(Observable.never())
                    .takeUntil {
                        // Null detections and unsure detections never end the wait; only a sure
                        // IN_VEHICLE detection does.
                        if (it != null) {
                            Timber.d("$TAG - observeOnEnteringInVehicle: activityDetected: type: ${it.type} - isSure: ${it.isSure}")
                            if (it.type == DetectedActivity.IN_VEHICLE) {
                                if (it.isSure) {
                                    Timber.d("$TAG - observeOnEnteringInVehicle: activityDetected: end")
                                    return@takeUntil true
                                }
                            }
                        }
                        return@takeUntil false
                    }
                    .lastOrError()
                    .ignoreElement()
            }
        }
    }

    override fun shouldShowRating(): Single<Boolean> {
        // defer reads the settings and the clock at each subscription, not when shouldShowRating
        // is called.
        return Single.defer {
            val ratingSetting: RatingSetting = settingsStore.ratingSetting().get()
            val ratingState: RatingState = drivingStore.ratingState().get()

           Single.just(
               ratingState
                   .shouldDisplay(
                       ratingSetting = ratingSetting,
                       currentTime = hardwareManager.getCurrentTime()
                   )
           )
        }
    }

    fun isConnected() = mBadgeConnected != null

    fun associationTrigger(autoAssociation: AutoAssociation): Observable<Boolean> {
        Timber.d("$TAG - association: trigger: $autoAssociation")
        return when {
            // Enabled and not limited to vehicles: true at once, then after every 15 minutes, for
            // example at 0, 15 and 30 min. Enabled and vehicle-only: true on entering a vehicle
            // and false on leaving, with repeats removed. Disabled: a single false, which only
            // clears the pause.
            autoAssociation.enabled && !autoAssociation.onlyInVehicle -> Observable.interval(
                AUTO_ASSOCIATION_PAUSE_PERIOD_IN_MIN, TimeUnit.MINUTES)
                .map { true }
                .startWith(true)
            autoAssociation.enabled -> observeOnDrivingChanges().distinctUntilChanged()
            else -> Observable.just(false)
        }
    }

    fun associationProcess(associatedBadges: List<DopBeacon>): Maybe<DopBeacon> =
        Maybe.defer {
            Timber.d("$TAG - association: process: start")
            val associatedBadgesMacAddresses = associatedBadges.toMacAddresses()
            // Example: a stored presence time of 60 s gives 180 s; 300 s stays 300 s.
            val presenceRequired = Math.max(
                drivingStore.autoAssociationState().get().presenceTimeRequiredInSec,
                AUTO_ASSOCIATION_PAUSE_MIN_PERIOD_IN_SEC
            )
            // A 30-second scan that yields a device only when exactly one distinct device was
            // seen.
            detectOneBadgeAround(AUTO_ASSOCIATION_DETECT_PERIOD_IN_SEC)
                .filter{
                    Timber.d("$TAG - association: process: detect badge is not associated: ${it.macAddress} ?")
                    // A device whose MAC address is already associated ends the process empty.
                    associatedBadgesMacAddresses.contains(it.macAddress).not()
                }
                .flatMap { badgeNotAssociated ->
                    Timber.d("$TAG - association: connect to ${badgeNotAssociated.macAddress} badge")
                    val beacon = badgeNotAssociated.toDopBeacon()
                    // The connection must come within presenceRequired seconds; only the first
                    // BadgeConnected is used.
                    badgeManager.connectBadge(
                        badge = DopBadge(beacon = beacon),
                        timeoutInSec = presenceRequired
                    )
                        .firstElement()
                        // Connected within the presence time: the server check, the pause, the same
                        // badge found again, then its association to the user (AssociationFlow).
                        .flatMap { AssociationFlow(this, presenceRequired).invoke(badgeNotAssociated) }
                }
                .doOnError {
                    // Errors are logged and passed on, so they reach
                    // observeOnAutoAssociationDetected's subscriber.
                    Timber.w(it, "$TAG - association: process: error")
                }
                .doOnComplete {
                    // Empty completion covers no single unassociated badge around, or later steps
                    // giving no beacon.
                    Timber.i("$TAG - association: process: completed (retry in the next drive)")
                }
                .doOnSuccess {
                    Timber.i("$TAG - association: process: badge associated successfully !")
                }
        }

    /**
     * combineLatest emits only after both the policy and the clipping source have emitted once.
     * Example: clipped-only policy with no clip gives false; any other policy gives true whatever
     * the clip.
     */
    fun observeOnDrivingAvailability(
        badgeConnected: BadgeConnected
    ): Observable<Boolean> = Observables.combineLatest(
        settingsStore.badgePolicyPreference().asObservable(),
        badgeManager.observeOnClippingChanges(badgeConnected)
    ) { badgePolicy, clipDetected ->
        // The policy decides whether clipping gates driving detection: without
        // connectionClippedOnly, clipping is ignored.
        !badgePolicy.connectionClippedOnly || clipDetected
    }

    fun observeOnConnectionEstablished(associatedBadge: List<DopBeacon>): Observable<BadgeConnected> =
        Observable.defer {
            Timber.i("$TAG - observeOnConnectionEstablished: begin")
            // Cleared at subscription so that takeWhile lets the first location value through.
            mBadgeConnected = null
            locationManager.observeOnLocationChanges(LocationManager.BLE)
        }
            .startWith(locationManager.isLocationEnabledForBle())
            .distinctUntilChanged()
            .takeWhile {
                // Once a badge is connected, the next BLE-availability change completes the
                // location source. A running connectToBadge stays subscribed because flatMap waits
                // for its inner streams.
                mBadgeConnected == null
            }
            .takeUntil {
                Timber.i("$TAG - observeOnConnectionEstablished: location ble changes: new value: $it")
                // Logging only; returning false never ends the stream.
                false
            }
            .flatMap{
                // Each distinct BLE-availability value starts a new connection attempt while no
                // badge is connected.
                connectToBadge(associatedBadge)
            }
            .doOnNext {
                // Records every badge connected, so isConnected becomes true.
                mBadgeConnected = it
            }
            .doOnError{
                // An error or dispose leaves no connected badge recorded.
                mBadgeConnected = null
            }
            .doOnDispose{
                mBadgeConnected = null
            }

    /**
     * Only sure detections pass. A sure IN_VEHICLE detection maps to true, and any other sure
     * activity maps to false.
     */
    fun observeOnDrivingChanges(): Observable<Boolean> {
        return locationManager.requestActivityRecognitionBatterySaving()
            .filter {
                if (it != null) {
                    Timber.d("$TAG - observeOnDrivingChanges: activityDetected: type: ${it.type} - isSure: ${it.isSure}")
                    it.isSure
                } else {
                    false
                }
            }
            .doOnNext {
                if (it.type == DetectedActivity.IN_VEHICLE) {
                    Timber.i("$TAG - observeOnDrivingChanges: entering in vehicle")
                } else {
                    Timber.i("$TAG - observeOnDrivingChanges: exiting vehicle")
                }
            }
            .map { it.type == DetectedActivity.IN_VEHICLE }
    }

    fun detectOneBadgeAround(scanTimeInSeconds: Long): Maybe<RxBleDevice> = Observable.defer<RxBleDevice> {
        // The scan source is chosen at each subscription: a BLE scan when location allows it,
        // otherwise a scan of all devices.
        val locationEnabledForBle = locationManager.isLocationEnabledForBle()
        Timber.d("$TAG - detectOneBadgeAround: switch: location enabled for ble: $locationEnabledForBle")
        if (locationManager.isLocationEnabledForBle()) {
            badgeManager.scanBleDevice()
        } else {
            badgeManager.scanAllDevice()
        }
    }
        .distinct { it.bluetoothDevice.address }
        .takeUntil(Observable.timer(scanTimeInSeconds, TimeUnit.SECONDS))
        .toList()
        .doOnSuccess {
            // Each address is counted once, and the timer closes the collection window. Example:
            // devices seen [X, X] is one device and is kept; [X, Y] gives an empty result.
            Timber.d("$TAG - detectOneBadgeAround: devices retrieved: ${it.map { it.macAddress }}")
        }
        .flatMapMaybe { if (it.size == 1) Maybe.just(it[0]) else Maybe.empty() }

    fun scanAllDevices(): Observable<RxBleDevice> {
        // The three scans run one after another. The second starts 30 s after the first ends, and
        // the third starts 60 s after the second ends. The timeout counts from subscription or
        // from the last device emitted, so a minute with no device ends the stream with a
        // TimeoutException.
        return badgeManager.scanAllDevice()
            .concatWith(
                Completable.complete().delay(30, TimeUnit.SECONDS)
                    .andThen(badgeManager.scanAllDevice())
            )
            .concatWith(
                Completable.complete().delay(60, TimeUnit.SECONDS)
                    .andThen(badgeManager.scanAllDevice())
            )
            // Never completes: the scan is ended by the timeout
            .concatWith(Completable.create { })
            .timeout(1, TimeUnit.MINUTES)
    }

    /**
     * The location state is read once, when connectToBadge is called, not at subscription.
     */
    fun connectToBadge(ownedBadges: List<DopBeacon>): Observable<BadgeConnected> = Observable.just(locationManager.isLocationEnabledForBle())
        .switchMap { locationEnabledForBle ->
            Timber.d("$TAG - connectToBadge: switch: location enabled for ble: $locationEnabledForBle")
            // Existing badge bindings are released before any scan starts.
            badgeManager.unbindBadges()
            // With BLE location the scan starts at once. Without it, the scan waits for a sure
            // vehicle entry and then uses the repeating scan of all devices.
            if (locationEnabledForBle) {
                badgeManager.scanBleDevice()
                    .doOnNext {
                        Timber.v("$TAG - connectToBadge: scan found: ${it.macAddress}")
                    }
            } else {
                observeOnEnteringInVehicle()
                    .andThen(scanAllDevices())
                    .doOnNext {
                        Timber.v("$TAG - connectToBadge: scan found: ${it.macAddress}")
                    }
                    .filter {
                        // A device is owned when its MAC address equals the serial of an owned
                        // beacon.
                        val associated = ownedBadges.map { it.serial }.contains(it.macAddress)
                        if (associated) {
                            Timber.v("$TAG - connectToBadge: scan matched an owned beacon: ${it.macAddress}")
                        }
                        associated
                    }
            }
        }
        .filter {
            Timber.v("$TAG - connectToBadge: ready to connect: ${it.macAddress}")
            // Devices not owned are dropped; take(1) then keeps the first owned one.
            val belongsToUser = ownedBadges.map { it.serial }.contains(it.macAddress)
            if (belongsToUser) {
                Timber.v("$TAG - connectToBadge: connect - filter: belongs to user")
            } else {
                Timber.v("$TAG - connectToBadge: connect - filter: not in list of beacon associated")
            }
            belongsToUser
        }
        .take(1)
        .flatMap { bleDevice ->
            val beaconDetected = ownedBadges.first { it.serial == bleDevice.macAddress }
            Timber.i("$TAG - connectToBadge: beacon detected: $beaconDetected")
            // first{} always finds a beacon here, because the filter above passed the same serial
            // comparison.
            badgeManager.connectBadge(DopBadge(beaconDetected))
        }
        .doOnError {
            // Logs and passes the error on, so observeOnConnectionEstablished clears the connected
            // badge.
            Timber.e("$TAG - connectToBadge: error: ${it.message}")
        }

    fun observeOnDrivingChangesWithSpeed(badgeConnected: BadgeConnected): Observable<Boolean> {
        Timber.i("$TAG - observeOnDrivingChangesWithSpeed")
        return Observable.defer {
            // State for each subscription, holding the last value emitted.
            val isDriving = Ref.BooleanRef()

            // The policy is read once at subscription, so a policy change takes effect only when
            // the detector restarts.
            val badgePolicy = settingsStore.badgePolicyPreference().get()

            observeShakeAndSpeedChanges(badgeConnected)
                .flatMap { (speed, shakes) ->
                    Timber.d("$TAG - observeOnDrivingChangesWithSpeed: detection: speed: $speed - shakes: $shakes")
                    when {
                        // Cases, in order: at or above the entry threshold, the shake test
                        // decides. The unavailable value keeps the last state. At or below the
                        // exit threshold gives false. Between the thresholds keeps the last state.
                        // The unavailable check comes before the exit check, so an unavailable
                        // reading never counts as a low speed.
                        speed >= BuildConfig.SPEED_THRESHOLD_IN_VEHICLE -> {
                            Timber.i("$TAG - observeOnDrivingChangesWithSpeed: exceeded threshold for enter in vehicle")
                            Observable.just(
                                shakeTest(
                                    currentShake = shakes,
                                    badgePolicy = badgePolicy,
                                    vector = listOf(speed)
                                )
                            )
                        }

                        speed == BuildConfig.SPEED_UNAVAILABLE_VALUE -> {
                            dataManager.logEvent("observeOnDrivingChangesWithSpeed: speed unavailable", true)
                            Timber.d("$TAG - observeOnDrivingChangesWithSpeed: speed equal to -1")
                            Observable.just(isDriving.element)
                        }

                        speed <= BuildConfig.SPEED_THRESHOLD_EXIT_VEHICLE -> {
                            Timber.i("$TAG - observeOnDrivingChangesWithSpeed: speed under threshold for exiting vehicle")
                            Observable.just(false)
                        }

                        else -> {
                            Timber.v("$TAG - observeOnDrivingChanges: driving continuing")
                            Observable.just(isDriving.element)
                        }
                    }
                }
                .doOnNext {
                    // Stores each emitted state so the keep-the-last-state cases repeat it.
                    isDriving.element = it
                }
        }
    }

    /**
     * The shake subscription, the start detection and the stop detection all share lastShake. Each
     * smart unlock event restarts detection from not driving.
     */
    fun observeOnSmartDrivingChangesWithSpeed(badgeConnected: BadgeConnected): Observable<Boolean> {
        Timber.i("$TAG - observeOnSmartDrivingChangesWithSpeed")
        return Observable.defer<Boolean> {
            Timber.d("observeOnSmartDrivingChangesWithSpeed: begin")
            val drivingPreference: Preference<DrivingInformation> = drivingStore.drivingInformationPreference()
            val smartUnlockSetting = settingsStore.smartUnlockSetting()
            // The policy is read once at subscription and used by both start and stop detection.
            val badgePolicy = settingsStore.badgePolicyPreference().get()

            // Detecting entering in vehicle
            val lastShake = Ref.IntRef()
            // Runs apart from the returned stream and is disposed with it. Ten seconds without a
            // shake value end it with an error; after that, lastShake keeps the last value it
            // received.
            val shakeDisposable: Disposable = badgeManager.observeShake(badgeConnected)
                .doOnNext {
                    val currentShake = it
                    val localShakeRecorded = lastShake.element
                    // shakeDetected is written only when the shake value changes.
                    if (currentShake != localShakeRecorded) {
                        lastShake.element = currentShake
                        drivingPreference.updateAsync(DrivingInformation::shakeDetected) {
                            true
                        }
                            .blockingAwait()
                    }
                }
                .doOnNext(ShakeDisposableUpdate(lastShake, drivingPreference))
                .timeout(10, TimeUnit.SECONDS)
                .subscribe(
                    {
                        Timber.d("observeOnSmartDrivingChangesWithSpeed: shake detected onNext")
                    },
                    {
                        Timber.e(it, "observeOnSmartDrivingChangesWithSpeed: shake detected onError")
                    }
                )

            // Detect start driving
            val startMove = locationManager.requestSpeed()
                .take(1)
                .flatMap { buildingSpeedVector(it) }
                .filter { buildSpeedPredicate(it) }
                .map { shakeTest(
                    currentShake = lastShake.element,
                    badgePolicy = badgePolicy,
                    vector = it) }
                .doOnNext(DrivingStartedReset(smartUnlockSetting))
                .takeUntil { it }

            // Detect stop driving
            val stopMove = getSpeedWithBuffer(5)
                .map(DetectStillDrivingCheck(this, lastShake, badgePolicy))
                .doOnNext { stillDriving ->
                    drivingPreference.updateAsync(DrivingInformation::wasDriving) {
                        // wasDriving is written as the negation of the still-driving result for
                        // each buffer.
                        !stillDriving
                    }
                        .doOnComplete {
                            Timber.v("observeOnSmartDrivingChangesWithSpeed: updateMove success stop: ${!stillDriving}")
                        }
                        .doOnError {
                            Timber.e(it, "observeOnSmartDrivingChangesWithSpeed: updateMove failed stop: ")
                        }
                        .blockingAwait()
                    Timber.i("observeOnSmartDrivingChangesWithSpeed: updateMove - stop: ${!stillDriving} - smartUnlockEnabled: ${smartUnlockSetting.get().isEnabled}")
                }
                .doOnNext(DetectStillDrivingUpdate(drivingPreference, smartUnlockSetting))
                .switchMap(DetectStillDrivingSource)

            // startWith(0L) starts detection immediately, and each smart unlock event starts it
            // again from not driving. After a start, the still-driving check runs on every
            // five-second buffer: the lock and active follow it.
            return@defer deviceManager.observeOnSmartUnlock().startWith(0L)
                .switchMap(StartDrivingFlow(smartUnlockSetting, startMove, stopMove))
                .doOnDispose {
                    Timber.d("observeOnSmartDrivingChangesWithSpeed: dispose")
                    // Without this, the separate shake subscription would outlive the detector.
                    shakeDisposable.dispose()
                }
        }
    }

    /**
     * Type 0 is DetectedActivity.IN_VEHICLE. The shake count must be strictly above the limit:
     * with a limit of 3, 3 shakes give false and 4 give true.
     */
    fun observeOnDrivingChangesWithActivity(badgeConnected: BadgeConnected): Observable<Boolean> {
        Timber.i("$TAG - observeOnDrivingChangesWithActivity")
        return observeShakeAndActivityChanges(badgeConnected)
            .map { (activityType, shakesDetected) ->
                activityType == 0 && shakesDetected > dataManager.shakeLimitToSecurize
            }
    }

    fun observeShakeAndSpeedChanges(badgeConnected: BadgeConnected): Observable<Pair<Float, Int>> {
        // defer gives each subscriber its own subject and its own speed subscription.
        return Observable.defer<Pair<Float, Int>> {
            val drivingPreference: Preference<DrivingInformation> = drivingStore.drivingInformationPreference()
            // Repeated equal shake values are neither stored nor emitted.
            val shakeObservable = badgeManager.observeShake(badgeConnected)
                .distinctUntilChanged()
                .doOnNext {
                    drivingPreference.updateAsync(DrivingInformation::shakeDetected) {
                        // A shake value of 0 stores shakeDetected as false; any other value stores
                        // true.
                        it != 0
                    }
                        .blockingAwait()
                }
                .doOnNext(ShakeAndSpeedShakeUpdate(drivingPreference))

            // Bridges the separately subscribed speed request into the combined stream. It keeps the
            // latest speed, so a reading that comes before the combined stream subscribes is kept.
            val speedSubject = BehaviorSubject.create<Float>()

            // Repeated equal speeds are neither stored nor emitted again.
            val speedSubjectObservable = speedSubject
                .distinctUntilChanged()
                .doOnNext { speed ->
                    drivingPreference.updateAsync(DrivingInformation::speed) { speed }
                        .blockingAwait()
                }

            // Every speed reading is used. speedAvailable is stored before the value is
            // forwarded. On error, retry subscribes to the speed request again.
            val speedDisposable: Disposable = locationManager.requestSpeed()
                .flatMap { speed ->
                    drivingStore.drivingInformationPreference().updateAsync(
                        DrivingInformation::speedAvailable, {
                            // speedAvailable is true for any reading other than the unavailable
                            // value.
                            speed != BuildConfig.SPEED_UNAVAILABLE_VALUE
                        })
                        .andThen(Observable.just(speed))
                }
                .doOnNext {
                    // Forwards each speed that has been stored into the combined stream.
                    speedSubject.onNext(it)
                }
                .doOnError {
                    speedSubject.onError(it)
                }
                .retry()
                .subscribe(
                    {
                        Timber.v("$TAG - observeOnDrivingChangesWithSpeed: speed: $it")
                    },
                    {
                        Timber.e(it, "$TAG - observeOnDrivingChanges: error")
                    }
                )

            // A pair is emitted only after both a speed and a shake value have arrived, and again
            // on each change to either.
            return@defer Observables.combineLatest(
                speedSubjectObservable,
                shakeObservable
            ) { speed, shakes ->
                speed to shakes
            }
                .doFinally {
                    // Ending or disposing the combined stream also stops the speed request.
                    speedDisposable.dispose()
                }
        }
            .doOnError {
                Timber.e("$TAG - observeShakeAndSpeedChanges: error: ${it.message}")
            }
    }

    fun observeShakeAndActivityChanges(badgeConnected: BadgeConnected): Observable<Pair<Int, Int>> {
        val drivingPreference: Preference<DrivingInformation> = drivingStore.drivingInformationPreference()

        // activityAvailable is true whenever the detection is not null.
        val activityRecognition = locationManager.requestActivityRecognition()
            .distinctUntilChanged()
            .doOnNext { activityDetected ->
                drivingPreference.updateAsync(
                    DrivingInformation::activityAvailable, { activityDetected != null })
                    .blockingAwait()
            }

        // Repeated equal shake values are dropped before shakeDetected is written, as in
        // observeShakeAndSpeedChanges.
        val shakeDetection = badgeManager.observeShake(badgeConnected)
            .distinctUntilChanged()
            .doOnNext {
                drivingPreference.updateAsync(DrivingInformation::shakeDetected) {
                    it != 0
                }
                    .blockingAwait()
            }
            .doOnNext(ShakeAndActivityShakeUpdate(drivingPreference))

        // Pairs the activity type with the shake value. Because both sources drop repeats, a
        // minute with no change in either one ends the detector with a TimeoutException.
        return Observables.combineLatest(
            activityRecognition,
            shakeDetection
        ) { activity, shakes ->
            Pair(activity.type, shakes)
        }
            .doOnNext {
                Timber.v("$TAG - observeShakeAndActivityChanges: check conditions: $it")
            }
            .doOnError {
                Timber.w(it, "$TAG - observeShakeAndActivityChanges: error: detection stopped")
            }
            .timeout(1, TimeUnit.MINUTES)
    }

    /**
     * Start test shared by the speed and smart detectors (DrivingStartEvaluator): every speed of
     * the vector above DataManager.speedLimitToSecurize and the shake at least the policy threshold.
     */
    fun shakeTest(currentShake: Int, badgePolicy: BadgePolicy, vector: List<Float>): Boolean =
        DrivingStartEvaluator(this, Ref.IntRef().apply { element = currentShake }, badgePolicy)(vector)

    /**
     * The incoming speed only triggers the sliding window of one-second speed buffers.
     */
    fun buildingSpeedVector(speed: Float): Observable<List<Float>> = SpeedBufferFetcher(this)(speed)

    /**
     * An empty buffer would pass shakeTest, so only non-empty ones are kept.
     */
    fun buildSpeedPredicate(vector: List<Float>): Boolean = NonEmptySpeedBuffer(vector)

    fun getSpeedWithBuffer(timeInSecs: Long): Observable<List<Float>> {
        // Every speed is stored first, then grouped into one list per window. Example: with 5,
        // readings 10 and 12 arriving within one 5-second window give [10, 12]; a window with no
        // reading gives an empty list.
        val drivingPreference: Preference<DrivingInformation> = drivingStore.drivingInformationPreference()
        return locationManager.requestSpeed()
            .doOnNext { speed -> drivingPreference.updateAsync(DrivingInformation::speed) { speed }.blockingAwait() }
            .buffer(timeInSecs, TimeUnit.SECONDS)
    }

    companion object {
        internal const val TAG = "DrivingManager"
        /**
         * Length of the scan for auto-association, in seconds.
         */
        internal const val AUTO_ASSOCIATION_DETECT_PERIOD_IN_SEC = 30L
        /**
         * The lowest presence time allowed, 180 seconds, even when a smaller value is stored.
         */
        private const val AUTO_ASSOCIATION_PAUSE_MIN_PERIOD_IN_SEC = 3 * 60L
        /**
         * The period between interval triggers for association outside vehicles.
         */
        val AUTO_ASSOCIATION_PAUSE_PERIOD_IN_MIN = 15L
    }

}

/**
 * Read-copy-write of one DrivingInformation field, run when the Completable is subscribed. Only the
 * detection fields written by DrivingManager are handled.
 */
fun <V> Preference<DrivingInformation>.updateAsync(
    property: KProperty1<DrivingInformation, V>,
    value: () -> V
): Completable = Completable.fromAction {
    // The value is computed and the preference is read and written only when the Completable is
    // subscribed. Building it without subscribing writes nothing, which is why callers use
    // blockingAwait or andThen. A property not listed below fails that subscription with
    // IllegalArgumentException.
    val newValue = value()
    val information = get()
    set(
        when (property.name) {
            "speed" -> information.copy(speed = newValue as Float)
            "shakeDetected" -> information.copy(shakeDetected = newValue as Boolean)
            "wasDriving" -> information.copy(wasDriving = newValue as Boolean)
            "speedAvailable" -> information.copy(speedAvailable = newValue as Boolean)
            "activityAvailable" -> information.copy(activityAvailable = newValue as Boolean)
            else -> throw IllegalArgumentException("updateAsync: ${property.name} is not handled")
        }
    )
}
