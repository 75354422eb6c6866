/*
 * Exposes device and app facts (battery, clock, Android ID, locale, platform, version) and sends
 * them to PhoneApi for a given User. Most members are getters that read fresh values on each
 * access. isAppUpToDate and sendPhoneInformation pass those values to PhoneApi, and
 * observeOnTimeTick turns a system broadcast into an Rx stream. The injected Calendar is held and
 * changed in place by hourOfDay.
 */
package get.dop.core.managers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.provider.Settings
import android.provider.Telephony
import get.dop.BuildConfig
import get.dop.core.api.PhoneApi
import get.dop.core.entities.settings.RingtoneInfo
import get.dop.core.entities.user.User
import get.dop.core.stores.DrivingStore
import get.dop.utils.SettingsManager
import get.dop.utils.Utilities
import get.dop.utils.getDefaultRingtone
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.functions.Function
import java.util.Calendar
import java.util.Date
import java.util.Locale

class HardwareManager(private val context: Context, private val phoneApi: PhoneApi, private val drivingStore: DrivingStore, private val calendar: Calendar) {

    val battery: Int
        get() = Utilities.getBatteryInfo(context)[0]

    fun getCurrentTime(): Long = System.currentTimeMillis()

    val hourOfDay: Int
        get() = calendar.apply { timeInMillis = getCurrentTime() }.get(Calendar.HOUR_OF_DAY)

    fun getDefaultRingtone(): RingtoneInfo = getDefaultRingtone(context)

    val id: String
        get() = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)

    fun getLocale(): Locale = Locale.getDefault()

    val platform: String
        get() = DeviceManager.PLATFORM

    val versionName: String
        get() = BuildConfig.VERSION_NAME

    fun isAppUpToDate(user: User): Single<Boolean> {
        // A true shouldUpdate maps to false. firstOrError keeps only the first response. Any
        // error, including an empty stream, resumes as true, so a failed check never reports the
        // app as outdated.
        return phoneApi.isAppUpdated(versionName, platform, user.userId)
            .map { upToDate -> !upToDate.shouldUpdate }
            .firstOrError()
            .onErrorResumeNext(Function { Single.just(true) })
    }

    fun observeOnTimeTick(): Observable<Date> {
        // The receiver is registered when a subscriber arrives and unregistered through
        // setCancellable on dispose. ACTION_TIME_TICK fires once a minute, so each item is the
        // current Date at that tick.
        return Observable.create { emitter ->

            val filter = IntentFilter(Intent.ACTION_TIME_TICK)

            val dateReceiver = object : BroadcastReceiver() {
                override fun onReceive(context: Context, intent: Intent) {

                    if (emitter.isDisposed) return

                    val action = intent.action

                    if (Intent.ACTION_TIME_TICK == action) {
                        emitter.onNext(Date())
                    } else {
                        emitter.onError(Exception("Date type unrecognized"))
                    }
                }
            }
            context.registerReceiver(dateReceiver, filter)
            emitter.setCancellable { context.unregisterReceiver(dateReceiver) }
        }
    }

    fun sendPhoneInformation(user: User): Completable {
        // ignoreElements drops whatever the API emits, so the Completable only signals completion
        // or error.
        return phoneApi.sendPhoneInformation(user.userId, user.mail, id,
            Build.VERSION.SDK_INT, Build.VERSION.RELEASE, Build.BRAND, Build.MANUFACTURER,
            Build.MODEL, versionName, false, "${drivingStore.autoDetectStatePreference().get()}", Telephony.Sms.getDefaultSmsPackage(context), "${SettingsManager.getAdvancedReporting(context)}").ignoreElements()
    }
}
