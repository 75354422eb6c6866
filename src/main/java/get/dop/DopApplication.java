/*
 * Sets up the application process and runs a time-limited remote diagnostic logging mode. onCreate
 * builds the shared Dependencies, records the static singleton and context that the static helpers
 * read, switches off any leftover diagnostic session and checks for an app version change.
 * enable_logging plants a Loggly tree and either waits for a stored until-event or starts a timer
 * whose expiry runs stop_logging_handler_and_disable. With a notification, it also starts a
 * per-minute countdown that rewrites the notification text. All logging state lives in static
 * fields shared by these methods.
 */
package get.dop;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.format.DateUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.multidex.MultiDexApplication;

import com.github.tony19.timber.loggly.LogglyTree;
import com.orm.SugarContext;
import com.polidea.rxandroidble2.exceptions.BleException;

import get.dop.core.entities.Dependencies;
import get.dop.core.managers.HardwareManager;
import get.dop.core.managers.UserManager;
import get.dop.core.stores.DrivingStore;
import get.dop.core.stores.SettingsStore;
import get.dop.receivers.NotificationButtonReceiver;
import get.dop.utils.NotificationsUtils;
import get.dop.utils.SettingsManager;

import io.reactivex.exceptions.UndeliverableException;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import rx_activity_result2.RxActivityResult;

import timber.log.Timber;

public class DopApplication extends MultiDexApplication {
	private static final String TAG = "DopApplication";
	final String LOGGLY_TOKEN = "YOUR_LOGGLY_TOKEN";
	/**
	 * Set in onCreate; static helpers such as stop_logging_handler_and_disable read it through
	 * getInstance, so they must not run before onCreate has set it.
	 */
	private static DopApplication singleton;
	private static Context appContext;
	private static LogglyTree lTree;
	private static Handler handlerLog = new Handler();
	/**
	 * True while runnableLog is posted on handlerLog, so a timer is neither posted twice nor
	 * removed when absent.
	 */
	public static boolean runnableLogRunning = false;
	/**
	 * True only while a diagnostic notification and its countdown were started by enable_logging
	 * with showNotification.
	 */
	public static boolean userLoggingAsked = false;
	/**
	 * Keeps Timber from planting lTree twice or uprooting it when it is not planted.
	 */
	private static boolean isLogglyTreePlanted = false;
	public static int NOTIFICATION_LOGGING_STOP = 115;
	public static int NOTIFICATION_LOGGING = 114;
	private static NotificationCompat.Builder mBuilderNotif;
	private static NotificationManager mNotificationManager;
	/**
	 * Seconds left in the current diagnostic session; runnableLogCounter lowers it by 60 each
	 * minute.
	 */
	private static int totalTimeDiagnostic = 0;
	private static Handler handlerLogCounter = new Handler();
	public static boolean runnableLogCounterRunning = false;
	/**
	 * Static, so the instance getter and setter below share one value across all callers.
	 */
	public static String current_phone_state = "";

	private Dependencies mDependencies;


	/**
	 * We should use singleton method carefully
	 */
	public static DopApplication getInstance() {
		return singleton;
	}

	public String getCurrentPhoneState() {
		return current_phone_state;
	}
	public void setCurrentPhoneState(String current_phone_state) {
		DopApplication.current_phone_state = current_phone_state;
	}
	public Dependencies getDependencies() {
		return mDependencies;
	}


	@Override
	public void onCreate() {

		super.onCreate();

		// Dependencies, appContext and singleton are set first because
		// stop_logging_handler_and_disable and appHasBeenUpdated read them through static
		// accessors later in this method.
		mDependencies = new Dependencies(this);
		appContext = getApplicationContext();
		singleton = this;

		SugarContext.init(this);
		Log.i("toto","createNotificationChannels asked");
		NotificationsUtils.INSTANCE.createNotificationChannels(this);
		getDependencies().getUserManager().getCurrentUser();
		RxActivityResult.register(this);

		lTree = new LogglyTree(LOGGLY_TOKEN);
		isLogglyTreePlanted = false;
		// A diagnostic session left enabled in settings by an earlier process has no live timer
		// here, so it is switched off at startup.
		if (SettingsManager.getAdvancedReporting(this)){
			stop_logging_handler_and_disable();
		}

		// Undeliverable errors caused by BLE failures are only logged; any other error is rethrown
		// wrapped in a RuntimeException.
		RxJavaPlugins.setErrorHandler(e -> {
			if (e instanceof UndeliverableException && e.getCause() instanceof BleException) {
				Timber.w("%s - Error handler: UndeliverableException: %s", TAG, e.getMessage());
				return;
			}
			throw new RuntimeException(e);
		});

		appHasBeenUpdated();
	}

	@Override
	public void onTerminate() {
		Timber.d("%s - onTerminate", TAG);
		// Stops the driving processes held by the observables manager before the application goes
		// away.
		mDependencies.getObservablesManager().stopDrivingProcesses();
		super.onTerminate();
	}


	/**
	 * A running timed session is cancelled and its tree uprooted first, so the check below always
	 * passes. Without a notification, and with until_event set to out, in, lock or unlock, the
	 * event is stored and no timer is posted. Otherwise the session ends after the given seconds:
	 * 900 posts runnableLog for 900000 ms, and the notification shows 15 minutes.
	 */
	public static void enable_logging(boolean showNotification, int seconds, String until_event){
		Timber.i("%s - enable_logging", TAG);
		if (runnableLogRunning) {
			handlerLog.removeCallbacks(runnableLog);
			runnableLogRunning = false;
			disable_logging();
		}
		if (!runnableLogRunning){
			if (!showNotification && ("out".equals(until_event) || "in".equals(until_event) || "lock".equals(until_event) || "unlock".equals(until_event))) {
				SettingsManager.setAdvancedReportingUntilEvent(appContext, until_event);
			} else {
				totalTimeDiagnostic = seconds;
				handlerLog.postDelayed(runnableLog, seconds * 1000);
				runnableLogRunning = true;
			}
			if (!isLogglyTreePlanted) {
				lTree.tag("PhoneID_" + SettingsManager.getPhoneId(appContext) + ", Diagnostic");
				Timber.plant(lTree);
				isLogglyTreePlanted = true;
			}
			if (showNotification){
				setupDiagnosticNotification(appContext);
				userLoggingAsked = true;
			}
		}
		SettingsManager.setAdvancedReporting(appContext, true);
	}


	/**
	 * Cancels the timer and the countdown notification, uproots the tree and clears the stored
	 * flag. It then sends phone information on the io scheduler, where failures are only logged.
	 */
	public static void stop_logging_handler_and_disable(){
		Timber.i("%s - stop_logging_handler_and_disable", TAG);

		DopApplication dopApp = DopApplication.getInstance();
		Dependencies dependencies = dopApp.getDependencies();

		HardwareManager hardwareManager = dependencies.getHardwareManager();
		UserManager userManager = dependencies.getUserManager();

		if (runnableLogRunning) {
			handlerLog.removeCallbacks(runnableLog);
			runnableLogRunning = false;
		}
		if (userLoggingAsked){
			removeDiagnosticNotification(appContext);
			userLoggingAsked = false;
		}
		disable_logging();
		SettingsManager.setAdvancedReporting(appContext, false);
		hardwareManager.sendPhoneInformation(userManager.getCurrentUser())
				.subscribeOn(Schedulers.io())
				.subscribe(
						() -> Timber.d("stop_logging_handler_and_disable: sendPhoneInformation: complete"),
						e -> Timber.w("stop_logging_handler_and_disable: sendPhoneInformation: error: " + e.getMessage())
				);

	}

	public static void startLogging() {
		if (!isLogglyTreePlanted) {
			lTree.tag("PhoneID_" + SettingsManager.getPhoneId(appContext) + ", Diagnostic");
			Timber.plant(lTree);
			isLogglyTreePlanted = true;
		}
	}


	/**
	 * Also clears the stored until-event, so an event-based session ends here too.
	 */
	public static void disable_logging() {
		SettingsManager.setAdvancedReportingUntilEvent(appContext, "");
		if (isLogglyTreePlanted) {
			Timber.uproot(lTree);
			isLogglyTreePlanted = false;
		}
	}

	public static Context getContext() {
		return appContext;
	}

	/**
	 * Keeps the builder and manager in static fields for updateDiagnosticNotification, which needs
	 * this method to have run first. The stop button broadcasts to NotificationButtonReceiver,
	 * with NOTIFICATION_LOGGING_STOP used as both the request code and the extra.
	 */
	private static void setupDiagnosticNotification(Context context) {

		mNotificationManager =
				(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Intent buttonIntent = new Intent(context, NotificationButtonReceiver.class);
		buttonIntent.putExtra(NotificationButtonReceiver.NOTIFICATION_ID, NOTIFICATION_LOGGING_STOP);
		PendingIntent btPendingIntent = PendingIntent.getBroadcast(context, NOTIFICATION_LOGGING_STOP,
				buttonIntent, PendingIntent.FLAG_IMMUTABLE);

		// Seconds become whole minutes, e.g. 900 gives 15, and the plural unit is chosen for the
		// same count.
		int minutes = Math.round(totalTimeDiagnostic/60);
		String title = String.format(context.getResources().getString(R.string.logging_notification_title_mins),String.valueOf(minutes));
		String time_unit = context.getResources().getQuantityString(R.plurals.minute,minutes);
		String text = title + " " + time_unit + ".";

		mBuilderNotif = new NotificationCompat.Builder(context, NotificationsUtils.CHANNEL_INFORMATION_ID)
				.setSmallIcon(R.drawable.diagnostic_icon)
				.setContentTitle(context.getResources().getString(R.string.app_name))
				.setContentText(text)
				.setPriority(NotificationCompat.PRIORITY_MAX)
				.setOngoing(true)
				.setNumber(3)
				.addAction(R.drawable.ic_close_black_24dp, context.getResources().getString(R.string.logging_notification_stop), btPendingIntent);

		mNotificationManager.notify(NOTIFICATION_LOGGING, mBuilderNotif.build());
		// A counter still ticking for an earlier session is replaced, not doubled.
		handlerLogCounter.removeCallbacks(runnableLogCounter);
		handlerLogCounter.postDelayed(runnableLogCounter, DateUtils.MINUTE_IN_MILLIS);
		runnableLogCounterRunning = true;
	}
	private static void removeDiagnosticNotification(Context context){
		if (runnableLogCounterRunning) {
			handlerLogCounter.removeCallbacks(runnableLogCounter);
			runnableLogCounterRunning = false;

		}
		NotificationManager notificationManager =
				(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancel(NOTIFICATION_LOGGING);
	}

	/**
	 * Rebuilds the text from the remaining seconds and posts again under the same id, which
	 * replaces the notification already shown.
	 */
	private static void updateDiagnosticNotification(Context context) {
		int minutes = Math.round(totalTimeDiagnostic/60);
		String title = String.format(context.getResources().getString(R.string.logging_notification_title_mins),String.valueOf(minutes));
		String time_unit = context.getResources().getQuantityString(R.plurals.minute,minutes);
		String text = title + " " + time_unit + ".";
		mBuilderNotif.setContentText(text);

		mNotificationManager.notify(NOTIFICATION_LOGGING, mBuilderNotif.build());
	}

	/**
	 * A single shared instance, so removeCallbacks in the methods above finds the same Runnable
	 * that was posted.
	 */
	private static Runnable runnableLog = DopApplication::stop_logging_handler_and_disable;

	private static Runnable runnableLogCounter = new Runnable() {
		@Override
		public void run() {
			// The countdown reposts itself only while time remains. For example, 120 seconds
			// updates once to 1 minute, then stops at the next tick when the value reaches 0.
			totalTimeDiagnostic -= 60;
			if (totalTimeDiagnostic > 0) {
				handlerLogCounter.postDelayed(this, DateUtils.MINUTE_IN_MILLIS);
				updateDiagnosticNotification(appContext);
			} else {
				runnableLogCounterRunning = false;
			}
		}
	};

	/**
	 * Clean actions after an application has been updated on the user side:
	 * <br/>
	 * <br/> - Empty actual sessions
	 * <br/> - Store the new app version
	 * <br/> - Force a refresh of the user
	 */
	private void appHasBeenUpdated() {
		DrivingStore drivingStore = DopApplication.getInstance().getDependencies().getDrivingStore();
		SettingsStore settingsStore = DopApplication.getInstance().getDependencies().getSettingsStore();
		DopApplication.getInstance().getDependencies().getTrackingStore();

		Integer lastKnownAppVersion = settingsStore.lastKnownAppVersion().get();
		Integer currentAppVersion = BuildConfig.VERSION_CODE;

		// When the stored version equals the build's version code, nothing is reset.
		if (lastKnownAppVersion == BuildConfig.VERSION_CODE) {
			Timber.i("appHasBeenUpdated: up to date (%s)", currentAppVersion);
			return;
		}

		Timber.i("appHasBeenUpdated: %s -> %s", lastKnownAppVersion, currentAppVersion);

		DopApplication.getInstance().getDependencies().getUserManager();

		/** Empty driving store tables */
		drivingStore.resetDrivingInformation();
		/** Reset last known version */
		settingsStore.lastKnownAppVersion().set(currentAppVersion);

		// Sets the latest server update time to 0, then refreshes the user on the io scheduler;
		// results are ignored and errors only logged.
		SettingsManager.setLatestServerUpdate(this, 0);
		mDependencies.getUserManager().refreshUser()
				.subscribeOn(Schedulers.io())
				.subscribe(
						user -> { },
						error -> Timber.w(error, "appHasBeenUpdated: error: "),
						() -> { }
				);
	}


}
