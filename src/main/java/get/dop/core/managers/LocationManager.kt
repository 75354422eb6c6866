/*
 * Wraps Android location services and the reactive location library as RxJava streams for
 * location, speed, location-setting changes and activity recognition. Real fixes come from a
 * single shared platform listener (requestLocationObs). A debug speed preference can swap that
 * listener for synthetic fixes in requestLocation, and requestSpeed converts the result to km/h.
 * The permission and mode checks feed the BLE and speed readiness flags. observeOnLocationChanges
 * re-evaluates those flags whenever providers change.
 */
package get.dop.core.managers

import android.Manifest
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.location.Criteria
import android.location.Location
import android.os.Build
import android.os.Bundle
import android.os.Looper
import android.provider.Settings
import androidx.core.app.ActivityCompat
import com.google.android.gms.location.ActivityRecognitionResult
import get.dop.DopApplication
import get.dop.core.stores.DebugStore
import io.reactivex.Observable
import pl.charmas.android.reactivelocation2.ReactiveLocationProvider
import timber.log.Timber
import java.util.concurrent.TimeUnit

class LocationManager(private val context: Context, private val debugStore: DebugStore) {

    private val mLocationManager = context.getSystemService(Context.LOCATION_SERVICE) as android.location.LocationManager
    private val mLocationProvider = ReactiveLocationProvider(context)

    /**
     * share() makes every concurrent subscriber use one platform listener. The listener is
     * registered on the first subscription and removed when the last one disposes.
     */
    private val requestLocationObs = Observable.create<Location> { emitter ->
        val criteria = Criteria()
        criteria.isSpeedRequired = true
        // With enabledOnly false, the returned provider may currently be disabled. If no provider
        // matches, the !! below throws inside create, and RxJava delivers that throw as onError.
        val bestProvider = mLocationManager.getBestProvider(criteria, false)
        val listener = object : android.location.LocationListener {
            override fun onLocationChanged(location: Location) {
                if (!emitter.isDisposed) {
                    emitter.onNext(location)
                }
            }

            override fun onProviderDisabled(provider: String) {}
            override fun onProviderEnabled(provider: String) {}
            override fun onStatusChanged(provider: String, status: Int, extras: Bundle) {}
        }

        try {
            // Updates arrive on the main looper once both limits are met: at least 250 ms and 5 m
            // since the last fix.
            mLocationManager.requestLocationUpdates(bestProvider!!, LOCATION_UPDATES_MIN_TIME_IN_MS, LOCATION_UPDATES_MIN_DISTANCE_METER, listener, Looper.getMainLooper())
            emitter.setCancellable { mLocationManager.removeUpdates(listener) }
        } catch (e: SecurityException) {
            emitter.onError(e)
        }
    }.share()

    private val locationMode: Int
        get() {
            try {
                // A missing setting falls back to 0, which equals LOCATION_MODE_OFF, so it counts
                // as location off.
                return Settings.Secure.getInt(context.contentResolver, Settings.Secure.LOCATION_MODE)
            } catch (e: Settings.SettingNotFoundException) {
                e.printStackTrace()
                return 0
            }
        }

    fun isLocationEnabledForBle(): Boolean {
        // Before M and Q, the two permission helpers return true, so on old devices only the
        // location mode decides.
        return hasLocationPermission(context) && hasLocationAlwaysPermission(context) && locationMode != Settings.Secure.LOCATION_MODE_OFF
    }

    fun isLocationEnabledForSpeed(): Boolean {
        return hasLocationPermission(context) && hasLocationAlwaysPermission(context) && locationMode != Settings.Secure.LOCATION_MODE_OFF
    }

    fun observeOnLocationChanges(type: Int): Observable<Boolean> {
        // Emits only when a PROVIDERS_CHANGED broadcast arrives, with no initial value. A type
        // other than BLE or SPEED errors at the first broadcast, not at subscription.
        return Observable.create { emitter ->

            val filter = IntentFilter(android.location.LocationManager.PROVIDERS_CHANGED_ACTION)

            val locationSettingReceiver = object : BroadcastReceiver() {
                override fun onReceive(context: Context, intent: Intent) {

                    if (emitter.isDisposed) return

                    if (type == BLE) {
                        emitter.onNext(isLocationEnabledForBle())
                    } else if (type == SPEED) {
                        emitter.onNext(isLocationEnabledForSpeed())
                    } else {
                        emitter.onError(Exception("Location type unrecognized"))
                    }
                }
            }

            context.registerReceiver(locationSettingReceiver, filter)
            emitter.setCancellable { context.unregisterReceiver(locationSettingReceiver) }
        }
    }

    fun requestLocation(): Observable<Location> {
        return debugStore.debugSpeedPreference()
                .asObservable()
                .switchMap { debugSpeed ->
                    when (debugSpeed.enabled) {
                        true -> Observable
                                .interval(1, TimeUnit.SECONDS)
                                .map {
                                    // The debug value is in km/h and Location.speed is in m/s, so
                                    // 36 is stored as 10.
                                    Location("").apply { speed = debugSpeed.value / 3.6f }
                                }
                        false -> requestLocationObs
                    }
                }
    }

    fun requestSpeed(): Observable<Float> {
        // Converts m/s back to km/h, so a 10 m/s fix becomes 36, and debug values come back
        // unchanged.
        return requestLocation().map { location -> location.speed * 3.6f }
    }

    fun requestActivityRecognition(): Observable<ActivityRecognitionResult> {
        // Without the permission, this returns an empty stream that completes at once and emits no
        // results.
        if (!DopApplication.getInstance().dependencies.permissionsManager.hasActivityRecognitionPermission()) {
            return Observable.empty()
        }
        
        // Disabled on Android 12+ to avoid a PendingIntent crash.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            Timber.w("Activity recognition disabled on Android S+ to avoid PendingIntent crash")
            return Observable.empty()
        }
        
        return mLocationProvider.getDetectedActivity(FREQUENTLY_DETECT_INTERVAL_IN_MS)
    }

    /**
     * Works like requestActivityRecognition but polls every 120 000 ms (two minutes) instead of
     * every 250 ms.
     */
    fun requestActivityRecognitionBatterySaving(): Observable<ActivityRecognitionResult> {
        if (!DopApplication.getInstance().dependencies.permissionsManager.hasActivityRecognitionPermission()) {
            return Observable.empty()
        }
        
        // Disabled on Android 12+ to avoid a PendingIntent crash.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            Timber.w("Battery saving activity recognition disabled on Android S+ to avoid PendingIntent crash")
            return Observable.empty()
        }

        return mLocationProvider.getDetectedActivity(BATTERY_SAVING_DETECT_INTERVAL_IN_MS)
    }

    private fun hasLocationPermission(context: Context): Boolean {
        // Runtime permissions start at M, so earlier versions count as granted.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
    }

    private fun hasLocationAlwaysPermission(context: Context): Boolean {
        // Background location became a separate permission in Q, so it is assumed granted below Q.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.Q || ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_GRANTED
    }

    companion object {
        /**
         * BLE and SPEED are the type codes accepted by observeOnLocationChanges.
         */
        val BLE = 0
        val SPEED = 1

        val LOCATION_UPDATES_MIN_TIME_IN_MS: Long = 250
        val LOCATION_UPDATES_MIN_DISTANCE_METER = 5f

        val FREQUENTLY_DETECT_INTERVAL_IN_MS = 250
        val BATTERY_SAVING_DETECT_INTERVAL_IN_MS = 120_000
    }
}
