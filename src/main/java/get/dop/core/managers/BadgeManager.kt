/*
 * Manages Bluetooth LE badges end to end: finding them, connecting to them, talking to them over
 * GATT characteristics and reporting what they send to the server. Scans produce RxBleDevice
 * values. connectBadge or establishConnection turns one into a BadgeConnected after reading the
 * firmware revision and, where supported, the physical information. Callers then pass that
 * BadgeConnected to the shake, clipping, battery, LED and sleep methods, which each check the
 * badge's capability flags before touching the connection. Association and ownership go through
 * BadgeApi and BadgeStore, keyed by the current session user. All BLE work shares one RxBleClient
 * and the IO scheduler.
 */
package get.dop.core.managers

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.ParcelUuid
import android.text.format.DateUtils
import com.polidea.rxandroidble2.NotificationSetupMode
import com.polidea.rxandroidble2.RxBleClient
import com.polidea.rxandroidble2.RxBleConnection
import com.polidea.rxandroidble2.RxBleDevice
import com.polidea.rxandroidble2.helpers.ValueInterpreter
import com.polidea.rxandroidble2.scan.ScanFilter
import com.polidea.rxandroidble2.scan.ScanSettings
import get.dop.core.api.AssociationFailedException
import get.dop.core.api.BadgeApi
import get.dop.core.api.BadgePhysicalDetailInfoRequest
import get.dop.core.api.BadgePhysicalInfoRequest
import get.dop.core.entities.badge.BadgeConnected
import get.dop.core.entities.badge.DopBadge
import get.dop.core.entities.badge.PhysicalInformation
import get.dop.core.entities.tracking.TrackingType
import get.dop.core.entities.user.User
import get.dop.core.stores.BadgeStore
import get.dop.core.stores.DebugStore
import get.dop.core.stores.SessionStore
import get.dop.utils.DopBeacon
import get.dop.utils.SettingsManager
import get.dop.utils.Utilities
import get.dop.utils.toByteArray
import get.dop.utils.toDbEntity
import get.dop.utils.toInteger
import get.dop.utils.unpairDevice
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.MaybeEmitter
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Predicate
import io.reactivex.schedulers.Schedulers
import java.util.UUID
import java.util.concurrent.TimeUnit
import timber.log.Timber

/**
 * The Bluetooth adapter, BLE client and shake limit below are fetched once, when an instance is
 * made. A later change to the shake-events setting therefore only reaches observeShake through a
 * new instance.
 */
class BadgeManager(
    val context: Context,
    private val hardwareManager: HardwareManager,
    internal val trackingManager: TrackingManager,
    private val badgeApi: BadgeApi,
    private val sessionStore: SessionStore,
    private val badgeStore: BadgeStore,
    private val debugStore: DebugStore
) {
    /**
     * The field is declared non-null, so construction throws if the platform returns no default
     * adapter.
     */
    private val mBluetoothAdapter: BluetoothAdapter = BluetoothAdapter.getDefaultAdapter()
    internal val mBleClient: RxBleClient = RxBleClient.create(context)
    internal val mShakeLimit: Int = SettingsManager.getShakeEventsLimit(context)
    /**
     * Used with subscribeOn by most BLE operations here, so GATT work starts off the caller's
     * thread.
     */
    val mScheduler: Scheduler = Schedulers.io()

    companion object {
        internal const val TAG = "BadgeManager"

        // Together with BLE_SCAN_PAUSE_TIME this sets the duty cycle of scanBleDevice: 60 000 ms
        // of scanning, then 30 000 ms of pause, repeated.
        private val BLE_SCAN_CONTINUOUSLY_TIME = DateUtils.MINUTE_IN_MILLIS
        internal val BLE_SCAN_PAUSE_TIME = 30 * DateUtils.SECOND_IN_MILLIS

        // Only bonded devices whose name starts with this prefix count as badges in
        // getBondedBadges.
        const val BADGE_PREFIX_NAME: String = "DOP_"
        private const val YANCAN_SERVICE_UUID: String = "0000FEF5-0000-1000-8000-00805F9B34FB"
        private const val BADGE_SERVICE_UUID = "0000DC1A-0000-1000-8000-00805F9B34FB"
        private const val SOFTWARE_CHARACTERISTIC_UUID = "00002A28-0000-1000-8000-00805F9B34FB"
        private const val BATTERY_CHARACTERISTIC_UUID = "00002A19-0000-1000-8000-00805F9B34FB"
        private const val BADGE_SHAKE_CHARACTERISTIC_UUID = "00000003-793C-07BC-11E1-A3F04B301ADC"
        private const val BADGE_REMOTE_CONTROL_CHARACTERISTIC_UUID = "00000023-793C-07BC-11E1-A3F04B301ADC"
        private const val BADGE_LED_CHARACTERISTIC_UUID = "00000008-793C-07BC-11E1-A3F04B301ADC"
        private const val BADGE_UART_CHARACTERISTIC_UUID = "6E400003-B5A3-F393-E0A9-E50E24DCCA9E"
        private const val BADGE_CLIPPING_CHARACTERISTIC_UUID = "00000021-793C-07BC-11E1-A3F04B301ADC"

        // Both commands are written to the remote control characteristic; the badge tells them
        // apart by their payload.
        private val BADGE_SLEEP_COMMAND = 1.toByteArray()
        private val BADGE_PHYSICAL_INFORMATION_COMMAND = 2.toByteArray()
    }

    /**
     * Read from the store on every access, so it never caches a stale list.
     */
    val ownedBadges: List<DopBeacon>
        get() = badgeStore.ownedBadges

    /**
     * The badge serial holds the MAC address, so lookup compares it with the given address. If
     * several badges match, the first one wins; if none match, the result is null.
     */
    fun getBadgeForAddress(address: String): DopBeacon? {
        return badgeStore.ownedBadges.firstOrNull { it.serial == address }
    }

    /**
     * A device with no name is treated as having an empty name, so it is left out.
     */
    fun getBondedBadges(): List<RxBleDevice> {
        return mBleClient.bondedDevices
            .filter { (it.name ?: "").startsWith(BADGE_PREFIX_NAME) }
    }

    /**
     * Unpair devices
     */
    fun unbindBadges() {
        // The list is taken before unpairing so the log shows which addresses were bonded.
        val badges = getBondedBadges()
        Timber.d("$TAG - unbindBadges: before: ${badges.map { it.macAddress }}")
        badges.forEach { it.bluetoothDevice.unpairDevice() }
    }

    /**
     * The preference value is only a change signal. Each change re-reads the whole owned list from
     * the store, so subscribers get the current list rather than the date.
     */
    fun observeBadgesAssociatedChanges(): Observable<List<DopBeacon>> {
        return badgeStore
            .badgesLastUpdateDatePreference()
            .asObservable()
            .map { badgeStore.ownedBadges }
    }

    /**
     * Scan Devices from RxAndroidBle
     * @return a Observable who will emit when a BleDevice is scanned
     */
    fun scanBleDevice(): Observable<RxBleDevice> {
        // The scan matches devices advertising either service UUID. takeUntil ends each pass after
        // one minute, and repeatWhen resubscribes 30 seconds after each pass ends, which also
        // restarts the timer. The stream never completes on its own and does not remove
        // duplicates. A badge in range is emitted again in each pass: 0–60 s, then 90–150 s, and
        // so on.
        Timber.d("$TAG - scanBleDevice")
        return mBleClient
            .scanBleDevices(
                ScanSettings.Builder().build(),
                ScanFilter.Builder().setServiceUuid(ParcelUuid(UUID.fromString(BADGE_SERVICE_UUID))).build(),
                ScanFilter.Builder().setServiceUuid(ParcelUuid(UUID.fromString(YANCAN_SERVICE_UUID))).build()
            )
            .subscribeOn(mScheduler)
            .map { result -> result.bleDevice }
            .takeUntil(Observable.timer(BLE_SCAN_CONTINUOUSLY_TIME, TimeUnit.MILLISECONDS))
            .repeatWhen { newBeginning -> newBeginning.delay(BLE_SCAN_PAUSE_TIME, TimeUnit.MILLISECONDS) }
    }

    /**
     * Scan all devices nearby
     * @return a Observable who will emit every device in range of doing device scan
     */
    fun scanAllDevice(): Observable<RxBleDevice> {
        Timber.d("$TAG - scanAllDevice")
        // Runs a classic Bluetooth discovery through broadcasts instead of a BLE scan. Every
        // device found is emitted, badge or not, mapped by address to an RxBleDevice from the
        // shared client.
        return Observable.create { subscriber ->
            val intentFilter = IntentFilter()
            intentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED)
            intentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED)
            intentFilter.addAction(BluetoothDevice.ACTION_FOUND)

            val bluetoothReceiver = object : BroadcastReceiver() {
                // The finished broadcast of a discovery cancelled below comes before this scan's
                // started broadcast, and does not end the scan.
                var discoveryStarted = false

                override fun onReceive(context: Context, intent: Intent) {
                    val action = intent.action!!
                    Timber.v("--------------------- scanAllDevice: onReceive: $action")

                    // Broadcasts can still arrive after disposal and before the receiver is
                    // unregistered; they are ignored.
                    if (subscriber.isDisposed) {
                        return
                    }

                    when {
                        BluetoothDevice.ACTION_FOUND == action -> {
                            val bluetoothDevice = intent.getParcelableExtra<BluetoothDevice>(BluetoothDevice.EXTRA_DEVICE)!!
                            val bleDevice = mBleClient.getBleDevice(bluetoothDevice.address)
                            subscriber.onNext(bleDevice)
                        }
                        BluetoothAdapter.ACTION_DISCOVERY_STARTED == action -> {
                            discoveryStarted = true
                        }
                        // A finished broadcast counts only once this scan's started broadcast has
                        // been seen.
                        BluetoothAdapter.ACTION_DISCOVERY_FINISHED == action && discoveryStarted -> {
                            subscriber.onComplete()
                        }
                    }
                }
            }

            // The receiver is registered before discovery starts, so the started broadcast cannot
            // be missed.
            context.registerReceiver(bluetoothReceiver, intentFilter)
            // RxJava runs this cancellable on dispose and also after onComplete or onError, so the
            // receiver is unregistered in every case.
            subscriber.setCancellable {
                Timber.v("--------------------- scanAllDevice: cancel")
                context.unregisterReceiver(bluetoothReceiver)
            }

            // A discovery already running is cancelled first, so this scan gets a fresh discovery
            // and its own started and finished broadcasts.
            if (mBluetoothAdapter.isDiscovering) {
                mBluetoothAdapter.cancelDiscovery()
            }
            // If startDiscovery returns false, the stream fails. That also unregisters the
            // receiver through the cancellable above.
            if (!mBluetoothAdapter.startDiscovery()) {
                subscriber.onError(Exception("Start discovery failed"))
            }
        }
    }

    /**
     * Connects to the badge by its MAC address (serial). With a timeout, the connection must be set
     * up within timeoutInSec seconds, or the stream fails with a TimeoutException.
     */
    fun connectBadge(badge: DopBadge, timeoutInSec: Long? = null): Observable<BadgeConnected> {
        // The badge serial is used as the MAC address of the BLE device.
        val connection = establishConnection(badge.beacon, mBleClient.getBleDevice(badge.beacon.serial))
        return if (timeoutInSec != null) connection.timeout(timeoutInSec, TimeUnit.SECONDS) else connection
    }

    /**
     * Deferred, so each subscription opens its own connection with autoConnect off. The connection
     * stays open for as long as the subscription lives. A BadgeConnected is emitted only after the
     * version read succeeds, and a failed version read fails the stream. A failed or empty
     * physical-information step is swallowed instead, so the badge is still emitted with
     * physicalInformation left null.
     */
    fun establishConnection(badge: DopBeacon, device: RxBleDevice): Observable<BadgeConnected> {
        return Observable.defer {
            device.establishConnection(false)
                .map { BadgeConnected(badge, device, it) }
                .flatMap { badgeConnected ->
                    Timber.d("$TAG - establishConnection: version: start")
                    version(badgeConnected.connection)
                        .doOnSuccess {
                            // The firmware is stored before the physical information is read,
                            // because reportPhysicalInformation sends badge.firmware. A badge
                            // detected for auto-association is not stored (not owned yet).
                            badge.firmware = it
                            // Only a badge with a database id is saved, which keeps unowned badges
                            // out of storage.
                            if (badge.id != null) badge.save()
                        }
                        .map { badgeConnected }
                        .toObservable()
                }
                .flatMap { badgeConnected ->
                    Timber.d("$TAG - establishConnection: physical information: start")
                    // Read the physical information one second after the connection is set up
                    Completable
                        .complete()
                        .delay(1, TimeUnit.SECONDS)
                        .subscribeOn(Schedulers.io())
                        .andThen(physicalInformation(badgeConnected))
                        .doOnSuccess { physicalInformation ->
                            badgeConnected.physicalInformation = physicalInformation
                            // The server report is fire-and-forget: its disposable is not kept,
                            // and a failure is only logged. It never affects the emitted
                            // BadgeConnected.
                            reportPhysicalInformation(badgeConnected)
                                .subscribeOn(Schedulers.io())
                                .subscribe({ Timber.d("$TAG - establishConnection: physical information: to server: success") },
                                    { Timber.w("$TAG - establishConnection: physical information: to server: error: ${it.message}") })
                        }
                        .ignoreElement()
                        .onErrorComplete()
                        .andThen(Observable.just(badgeConnected))
                }
        }.subscribeOn(mScheduler)
    }


    /**
     * Use to manage the shake of a badge
     */
    fun observeShake(badgeConnected: BadgeConnected): Observable<Int> {
        // A badge without shake support gets an empty stream that completes at once.
        return if (badgeConnected.hasShake()) {
            Observable.defer {
                // The preference is fetched once per subscription. get() is called for each value,
                // so turning the debug override on or off takes effect on the next notification.
                val localDebugShakePreference = debugStore.debugShakePreference()

                // Holds the pending no-shake sleep timer for this subscription. The handlers below
                // share it to start, cancel and clean it up.
                var sleepNoShakeDispose: Disposable? = null
                badgeConnected.connection.setupNotification(UUID.fromString(BADGE_SHAKE_CHARACTERISTIC_UUID), NotificationSetupMode.DEFAULT)
                    .flatMap { it }
                    .map { it.toInteger() }
                    .map { value ->
                        // Debug setting that overrides the shake value read from the badge
                        localDebugShakePreference.get().let {
                            if (it.enabled) it.value else value
                        }
                    }
                    .doOnNext { badgeConnected.updateState(it, mShakeLimit) }
                    .doOnNext {
                        Timber.d("--------------------- observeShake: shake value: $it")
                        // A zero value starts the no-shake timer unless one is already pending,
                        // and any non-zero value cancels it. For example, with values 0, 0, 5, the
                        // first 0 starts the timer, the second 0 leaves it running and 5 disposes
                        // it. The badge is put to sleep, after the tracking event, only if no
                        // non-zero value arrives for the whole no-shake duration.
                        if (it == 0) {
                            if (sleepNoShakeDispose == null || sleepNoShakeDispose!!.isDisposed) {
                                Timber.d("--------------------- observeShake: shake value: $it - (begin badge sleep process for no shake)")
                                sleepNoShakeDispose = Completable
                                    .complete()
                                    .delay(SettingsManager.getNoShakeDuration(), TimeUnit.MILLISECONDS)
                                    .doOnComplete { trackingManager.trackBadgeEvent(TrackingType.BadgeEvent.SPLEEP_ASKED, badgeConnected.badge.beacon_id) }
                                    .andThen(sleep(badgeConnected))
                                    .doFinally { sleepNoShakeDispose = null }
                                    .subscribe({ },
                                        { Timber.w("observeShake: sleep badge for no shake: error ${it.message}") })
                            }
                        } else if (sleepNoShakeDispose != null && !sleepNoShakeDispose!!.isDisposed) {
                            Timber.d("--------------------- observeShake: shake value: $it - (stop badge sleep process for no shake)")
                            sleepNoShakeDispose!!.dispose()
                        }
                    }
                    .doFinally {
                        Timber.d("--------------------- observeShake: doFinally")
                        // A pending sleep is cancelled when the shake stream ends, errors or is
                        // disposed.
                        sleepNoShakeDispose?.dispose()
                    }
            }.subscribeOn(mScheduler)
        } else {
            Observable.empty()
        }
    }

    fun observeOnClippingChanges(badgeConnected: BadgeConnected): Observable<Boolean> {
        return if (badgeConnected.hasClipping()) {
            Observable.defer {
                Timber.d("observeOnClippingChanges: start")
                // This value, taken from the physical information read during connection and false
                // when there is none, is emitted first through startWith, before any notification.
                val initialStateValue = badgeConnected.physicalInformation?.onSupport ?: false
                badgeConnected
                    .connection
                    .setupNotification(UUID.fromString(BADGE_CLIPPING_CHARACTERISTIC_UUID), NotificationSetupMode.DEFAULT)
                    .flatMap { it }
                    .map { it.toInteger() == 8 }
                    .doOnNext {
                        Timber.d("observeOnClippingChanges: is clipped: $it")
                        // The shared physical information is updated first, because
                        // reportClippingInformation reads onSupport from it. When there is no
                        // physical information, nothing changes and the report completes without a
                        // request.
                        badgeConnected.physicalInformation?.onSupport = it
                        Timber.d("observeOnClippingChanges: reporting: is clipped: $it")
                        reportClippingInformation(badgeConnected)
                            .subscribeOn(Schedulers.io())
                            .subscribe({ Timber.d("$TAG - observeOnClippingChanges: to server: success") },
                                { Timber.w("$TAG - observeOnClippingChanges: to server: error: ${it.message}") })
                    }
                    .startWith(initialStateValue)
                    .doOnError { Timber.w("$TAG - observeOnClippingChanges: error: ${it.message}") }
            }.subscribeOn(mScheduler)
        } else {
            Timber.d("$TAG - observeOnClippingChanges: doesn't have clipping")
            // A badge without clipping support is always reported as clipped: one true value, then
            // the stream completes.
            Observable.just(true)
        }
    }

    /**
     * Get the badge's battery level
     * @return a Single with the level as Int
     */
    fun batteryLevel(badgeConnected: BadgeConnected): Single<Int> {
        // Only the first byte is used. Kotlin bytes are signed, so a raw value above 127 would
        // come out negative.
        return badgeConnected.connection
            .readCharacteristic(UUID.fromString(BATTERY_CHARACTERISTIC_UUID))
            .subscribeOn(mScheduler)
            .map { it[0].toInt() }
    }

    /**
     * The LED state is written as the byte array of 1 for on and 0 for off. The written bytes are
     * discarded.
     */
    fun setLedEnabled(badgeConnected: BadgeConnected, enabled: Boolean): Completable {
        return badgeConnected
            .connection
            .writeCharacteristic(UUID.fromString(BADGE_LED_CHARACTERISTIC_UUID), if (enabled) 1.toByteArray() else 0.toByteArray())
            .subscribeOn(mScheduler)
            .ignoreElement()
    }

    /**
     * Put badge to sleep
     */
    fun sleep(badgeConnected: BadgeConnected): Completable {
        // A badge without sleep support completes at once without writing anything.
        return if (badgeConnected.hasSleep()) {
            Completable.defer {
                badgeConnected.connection
                    .writeCharacteristic(UUID.fromString(BADGE_REMOTE_CONTROL_CHARACTERISTIC_UUID), BADGE_SLEEP_COMMAND)
                    .ignoreElement()
            }.subscribeOn(mScheduler)
        } else {
            Completable.complete()
        }
    }

    internal fun version(connection: RxBleConnection): Single<Int> {
        return connection.readCharacteristic(UUID.fromString(SOFTWARE_CHARACTERISTIC_UUID))
            .subscribeOn(mScheduler)
            .map { bytes ->
                // A revision that is no plain number, such as "2.1", counts as the oldest one.
                ValueInterpreter.getStringValue(bytes, 0).toIntOrNull() ?: 0
            }
    }

    internal fun physicalInformation(badgeConnected: BadgeConnected): Maybe<PhysicalInformation> {
        return if (badgeConnected.hasPhysicalInformation()) {
            // The notification subscription is made before the request command is written, so the
            // reply chunks already have a listener. A failure in either subscription fails the
            // Maybe.
            Maybe.create { subscriber: MaybeEmitter<PhysicalInformation> ->
                val physicalInformationDisposable = badgeConnected.connection
                    .setupNotification(UUID.fromString(BADGE_UART_CHARACTERISTIC_UUID), NotificationSetupMode.DEFAULT)
                    .flatMap { it }
                    .map { ValueInterpreter.getStringValue(it, 0) }
                    .takeUntil(Predicate { it.endsWith(PhysicalInformation.SUFFIX) })
                    .scan { total, next -> total + next }
                    .lastOrError()
                    .doOnSuccess { string ->
                        PhysicalInformation.from(string).let {
                            // Text that PhysicalInformation.from cannot parse yields an empty
                            // result rather than an error.
                            return@doOnSuccess if (it != null) subscriber.onSuccess(it) else subscriber.onComplete()
                        }
                    }
                    .subscribe({ }, { subscriber.onError(it) })


                val askPhysicalInformationDisposable = badgeConnected
                    .connection
                    .writeCharacteristic(
                        UUID.fromString(BADGE_REMOTE_CONTROL_CHARACTERISTIC_UUID),
                        BADGE_PHYSICAL_INFORMATION_COMMAND
                    )
                    .subscribe({ }, { subscriber.onError(it) })

                // Runs on disposal and after success, completion or error, so both the
                // notification and the write subscriptions are always released.
                subscriber.setCancellable {
                    physicalInformationDisposable.dispose()
                    askPhysicalInformationDisposable.dispose()
                }
            }
        } else {
            Maybe.empty()
        }
    }

    internal fun reportClippingInformation(badgeConnected: BadgeConnected): Completable {
        return Completable.defer {
            // This clipping report identifies the current user by user id, while
            // reportPhysicalInformation sends the phone id instead.
            val user: User = sessionStore.currentUser().get()
            val physicalInformation = badgeConnected.physicalInformation
            if (physicalInformation != null) {
                // Only the clipping field is set; every other detail is sent as null.
                val badgePhysicalDetailInfoRequest = BadgePhysicalDetailInfoRequest(
                    null,
                    null,
                    null,
                    if (physicalInformation.onSupport) 1 else 0,
                    null,
                    null
                )

                val badgePhysicalInfoRequest = BadgePhysicalInfoRequest(
                    user.userId.toLong(),
                    badgeConnected.badge.beacon_id,
                    Utilities.getUTCdatetimeAsString(hardwareManager.getCurrentTime()),
                    badgePhysicalDetailInfoRequest
                )
                badgeApi.sendPhysicalInformation(badgePhysicalInfoRequest).ignoreElements()
            } else {
                Completable.complete()
            }
        }
    }

    /**
     * The request includes badge.firmware, which establishConnection sets from the version read
     * before calling this.
     */
    internal fun reportPhysicalInformation(badgeConnected: BadgeConnected): Completable {
        return Completable.defer {
            val physicalInformation = badgeConnected.physicalInformation
            if (physicalInformation != null) {
                val badgePhysicalDetailInfoRequest = BadgePhysicalDetailInfoRequest(
                    physicalInformation.battery.percent,
                    physicalInformation.battery.voltage,
                    physicalInformation.temperature,
                    if (physicalInformation.onSupport) 1 else 0,
                    badgeConnected.badge.firmware,
                    physicalInformation.gyroscopicAxis.toArray()
                )

                val badgePhysicalInfoRequest = BadgePhysicalInfoRequest(
                    SettingsManager.getPhoneId(context).toLong(),
                    badgeConnected.badge.beacon_id,
                    Utilities.getUTCdatetimeAsString(hardwareManager.getCurrentTime()),
                    badgePhysicalDetailInfoRequest
                )
                badgeApi.sendPhysicalInformation(badgePhysicalInfoRequest).ignoreElements()
            } else {
                Completable.complete()
            }
        }
    }

    /**
     * The result is the success flag of the first API response. An API error passes through, and
     * an empty response stream makes firstOrError fail with NoSuchElementException.
     */
    fun canAssociateBadge(macAddress: String): Single<Boolean> {
        val user: User = sessionStore.currentUser().get()
        return badgeApi
            .canAssociateBadge(
                user.userId,
                macAddress
            ).firstOrError()
            .map { it.isSuccessful }
    }

    /**
     * A non-zero errorCode becomes an AssociationFailedException carrying the code and message.
     * Only when errorCode is zero is the badge converted to a stored entity and saved with the
     * current time, so a failed association leaves the store unchanged.
     */
    fun associateBadge(macAddress: String? = null, badgeName: String? = null, isManual: Boolean = false): Single<DopBeacon> {
        val user: User = sessionStore.currentUser().get()
        return badgeApi
            .associateBadge(
                user.userId,
                macAddress,
                badgeName,
                isManual
            ).firstOrError()
            .flatMap { badgeInformationResponse ->
                if (badgeInformationResponse.errorCode != 0) {
                    Single.error(AssociationFailedException(badgeInformationResponse.errorCode, badgeInformationResponse.error))
                } else {
                    Single.just(badgeInformationResponse.badgeInformation.toDbEntity())
                }
            }
            .doOnSuccess { badgeStore.saveBadge(it, hardwareManager.getCurrentTime()) }
    }

}
