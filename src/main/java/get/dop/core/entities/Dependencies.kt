/*
 * Builds and holds the app's shared object graph from one Context: preferences, JSON, the
 * ObjectBox database and its boxes, the stores over them, the REST client, Android system services
 * and the managers. Lazy properties are created on first read and the same instance is returned
 * afterwards. Later members are built from earlier ones, so asking for one manager can build a
 * chain of stores and managers. The four entity boxes are the exception: they are filled in the
 * constructor, which opens the database as soon as this class is created.
 */
package get.dop.core.entities

import android.app.KeyguardManager
import android.app.NotificationManager
import android.app.admin.DevicePolicyManager
import android.content.Context
import android.preference.PreferenceManager
import android.telecom.TelecomManager
import android.telephony.TelephonyManager

import com.f2prateek.rx.preferences2.RxSharedPreferences
import com.google.gson.Gson

import get.dop.core.api.RestClient
import get.dop.core.entities.driving.DrivingEvent
import get.dop.core.entities.driving.DrivingSession
import get.dop.core.entities.tracking.Event
import get.dop.core.entities.tracking.PhoneEvent
import get.dop.core.managers.BadgeManager
import get.dop.core.managers.DataManager
import get.dop.core.managers.DeviceManager
import get.dop.core.managers.DrivingSessionManager
import get.dop.core.managers.HardwareManager
import get.dop.core.managers.LocationManager
import get.dop.core.managers.ObservablesManager
import get.dop.core.managers.OnboardingManager
import get.dop.core.managers.PermissionsManager
import get.dop.core.managers.PhoneManager
import get.dop.core.managers.ResourcesManager
import get.dop.core.managers.SettingsManager
import get.dop.core.managers.TrackingManager
import get.dop.core.managers.UserManager
import get.dop.core.stores.BadgeStore
import get.dop.core.stores.DebugStore
import get.dop.core.stores.DrivingStore
import get.dop.core.stores.PhoneStore
import get.dop.core.stores.SessionStore
import get.dop.core.stores.SettingsStore
import get.dop.core.stores.TrackingStore
import get.dop.utils.DOPTelephony

import io.objectbox.Box
import io.objectbox.BoxStore

import java.util.Calendar

class Dependencies(val context: Context) {

    val gson by lazy { Gson() }
    val rxSharedPreferences by lazy { RxSharedPreferences.create(PreferenceManager.getDefaultSharedPreferences(context)) }
    /**
     * Lazy, but the box properties below read it while this object is being built, so the database
     * is always opened at construction.
     */
    val boxStore: BoxStore by lazy { MyObjectBox.builder().androidContext(context).build() }
    /**
     * Property initializers run in declaration order, so these boxes must stay below boxStore;
     * above it, its delegate would still be unset.
     */
    val eventsBox: Box<Event> = boxStore.boxFor(Event::class.java)
    val phoneEventsBox: Box<PhoneEvent> = boxStore.boxFor(PhoneEvent::class.java)
    val drivingSessionsBox = boxStore.boxFor(DrivingSession::class.java)
    val drivingEventsBox = boxStore.boxFor(DrivingEvent::class.java)

    val debugStore: DebugStore by lazy { DebugStore(rxSharedPreferences, gson) }
    val badgeStore: BadgeStore by lazy { BadgeStore(rxSharedPreferences) }
    /**
     * settingsStore is declared later, which works only because both sides are lazy; a cycle among
     * these lazy blocks would recurse without end.
     */
    val drivingStore: DrivingStore by lazy {
        DrivingStore(rxSharedPreferences, gson, drivingSessionsBox, drivingEventsBox, settingsStore)
    }
    val phoneStore: PhoneStore by lazy { PhoneStore(phoneEventsBox) }
    val sessionStore: SessionStore by lazy { SessionStore(context, rxSharedPreferences, gson) }
    val settingsStore: SettingsStore by lazy { SettingsStore(rxSharedPreferences, gson) }
    val trackingStore: TrackingStore by lazy { TrackingStore(context, rxSharedPreferences, gson, eventsBox) }

    val restClient: RestClient by lazy { RestClient(context, gson, sessionStore) }

    // Managers
    val dataManager by lazy { DataManager(context) }
    /**
     * The cast throws on first read if the system returns no service for this name. The same holds
     * for the other getSystemService casts below.
     */
    val devicePolicyManager by lazy { context.getSystemService(Context.DEVICE_POLICY_SERVICE) as DevicePolicyManager }
    val hardwareManager by lazy {
        // Calendar.getInstance() runs once, when hardwareManager is first read. HardwareManager
        // keeps that one instance for the life of this container.
        HardwareManager(context, restClient.phoneApi, drivingStore, Calendar.getInstance())
    }
    val keyguardManager by lazy { context.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager }
    val locationManager by lazy { LocationManager(context, debugStore) }
    val notificationManager by lazy {
        context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    }
    val observablesManager by lazy { ObservablesManager() }
    val onBoardingManager by lazy {
        OnboardingManager(
            hardwareManager,
            badgeStore,
            sessionStore,
            settingsStore
        )
    }
    val permissionsManager by lazy { PermissionsManager(context, devicePolicyManager, notificationManager) }
    val resourcesManager by lazy { ResourcesManager(context) }
    val telecomManager: TelecomManager by lazy {
        context.getSystemService(Context.TELECOM_SERVICE) as TelecomManager
    }
    val telephonySystemManager by lazy {
        context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
    }


    // Dependent managers
    val badgeManager by lazy {
        BadgeManager(context, hardwareManager, trackingManager, restClient.badgeService, sessionStore, badgeStore, debugStore)
    }
    val deviceManager by lazy {
        DeviceManager(context, hardwareManager, userManager, drivingStore, settingsStore, keyguardManager)
    }
    val drivingSessionManager by lazy {
        // Pulls in most of the graph: deviceManager brings in userManager, while dopTelephony
        // brings in phoneManager and permissionsManager.
        DrivingSessionManager(context, deviceManager, phoneManager, dopTelephony, trackingManager, hardwareManager, drivingStore, phoneStore)
    }
    val phoneManager: PhoneManager by lazy {
        // Shares restClient.phoneApi with hardwareManager, so both use the one RestClient
        // instance.
        PhoneManager(context, hardwareManager, telecomManager, telephonySystemManager, userManager, drivingStore, phoneStore, settingsStore, restClient.phoneApi)
    }
    val settingsManager: SettingsManager by lazy {
        SettingsManager(hardwareManager, settingsStore, restClient.userService)
    }
    val dopTelephony: DOPTelephony by lazy {
        DOPTelephony(
            context, phoneManager, trackingManager, permissionsManager, drivingStore, settingsStore
        )
    }
    val userManager: UserManager by lazy {
        UserManager(
            context,
            restClient.userService,
            sessionStore,
            settingsStore,
            drivingStore,
            badgeStore
        )
    }
    val trackingManager: TrackingManager by lazy {
        TrackingManager(restClient.trackingService, hardwareManager, trackingStore, sessionStore)
    }

}
