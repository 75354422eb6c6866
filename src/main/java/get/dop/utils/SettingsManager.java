/*
 * Static getters and setters over a single private SharedPreferences file, using one key per
 * setting. Each stored setting's getter returns a fixed default when its key is absent, and each
 * setter writes with commit(). Two settings are stored as text and parsed on read: authorized apps
 * as a JSON map through Gson, and selected apps as a comma-separated list. Two durations are
 * constants that are not read from the file. An instance exists only to wipe the whole file
 * through clearAll.
 */
package get.dop.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.Map;

public class SettingsManager {

        private static final String APP_SETTINGS = "APP_SETTINGS";
        /**
         * Each string is the stored key name. Changing one leaves values already saved under the
         * old name unreachable.
         */
        private static String PHONE_NUMBER = "PHONE_NUMBER";
        private static String USER_NAME = "USER_NAME";
        private static String API_KEY = "API_KEY";
        private static String REGISTRATION_EMAIL = "REGISTRATION_EMAIL";
        private static String LATEST_LOG_SENT_TIMESTAMP_2 = "LATEST_LOG_SENT_TIMESTAMP_2";
        private static String LATEST_SERVER_UPDATE = "LATEST_SERVER_UPDATE";
        private static String LOCK_INFOS = "LOCK_INFOS";
        private static String MAX_SPEED = "MAX_SPEED";
        private static String ALLOW_PRIORITY_NUMBERS = "ALLOW_PRIORITY_NUMBERS";
        private static String RINGTONE = "RINGTONE";
        private static String PHONE_NUMBER_ALERT = "PHONE_NUMBER_ALERT";
        private static String PHONE_NUMBER_ALERT2 = "PHONE_NUMBER_ALERT2";
        private static String PHONE_NUMBER_ALERT3 = "PHONE_NUMBER_ALERT3";
        private static String RINGTONE_PRO = "RINGTONE_PRO";
        private static String PHONE_NUMBER_ALERT_PRO = "PHONE_NUMBER_ALERT_PRO";
        private static String PHONE_NUMBER_ALERT_PRO2 = "PHONE_NUMBER_ALERT_PRO2";
        private static String PHONE_NUMBER_ALERT_PRO3 = "PHONE_NUMBER_ALERT_PRO3";
        private static String ASKED_FOR_DEACTIVATE = "ASKED_FOR_DEACTIVATE";
        private static String NOTIFICATIONS_ACCESS_GRANTED = "NOTIFICATIONS_ACCESS_GRANTED";

        private static String PHONE_ID = "PHONE_ID";

        private static String ADVANCED_REPORTING = "ADVANCED_REPORTING";
        private static String ADVANCED_REPORTING_UNTIL_EVENT = "ADVANCED_REPORTING_UNTIL_EVENT";

        private static String AUTHORIZED_APPS = "AUTHORIZED_APPS";
        private static String ALLOW_PHONE_APP = "ALLOW_PHONE_APP";
        private static String ALLOW_CONTACTS_APP = "ALLOW_CONTACTS_APP";
        private static String SELECTED_APPS = "SELECTED_APPS";

        private static String IS_FIRST_DEVICE_ADMIN = "IS_FIRST_DEVICE_ADMIN";
        private static String SHAKE_EVENTS_LIMIT = "SHAKE_EVENTS_LIMIT";
        private static String SMS_TTS = "SMS_TTS";
        private static String ALLOW_SMS_TTS = "ALLOW_SMS_TTS";
        private static String PASSENGER_MODE = "PASSENGER_MODE";

        /**
         * These two keys are public, unlike the rest, so other code can address those entries in
         * this file itself.
         */
        public static String ALLOW_SEND_SMS = "ALLOW_SEND_SMS";
        public static String SMS_MESSAGE = "SMS_MESSAGE";

        private static String KEEP_OLD_STORY = "KEEP_OLD_STORY";


        /**
         * Every setting lives in the one private "APP_SETTINGS" file.
         */
        private static SharedPreferences getSharedPreferences(Context context) {
            return context.getSharedPreferences(SettingsManager.APP_SETTINGS, Context.MODE_PRIVATE);
        }

        /**
         * 5 × 60 × 1000 = 300,000 ms, which is five minutes.
         */
        public static long getNoShakeDuration() {
            return 5 * 60 * 1000; //ms
        }

        /**
         * 30 × 60 × 1000 = 1,800,000, which is thirty minutes if read as milliseconds like
         * getNoShakeDuration.
         */
        public static long getSuspendedUntilNextDriveDuration() {
            return 30 * 60 * 1000;
        }

        /**
         * Defaults to true, so a fresh install reads as first until false is stored.
         */
        public static boolean getIsFirstDeviceAdmin(Context context) {
            return getSharedPreferences(context).getBoolean(SettingsManager.IS_FIRST_DEVICE_ADMIN, true);
        }

        public static void setIsFirstDeviceAdmin(Context context, boolean isFirstDeviceAdmin) {
            // Every setter here follows this pattern. commit() writes synchronously on the calling
            // thread, and its success result is ignored.
            SharedPreferences.Editor prefEditor = getSharedPreferences(context).edit();
            prefEditor.putBoolean(SettingsManager.IS_FIRST_DEVICE_ADMIN, isFirstDeviceAdmin);
            prefEditor.commit();
        }

        public static String getRegistrationEmail(Context context) {
            return getSharedPreferences(context).getString(SettingsManager.REGISTRATION_EMAIL, "");
        }

        public static String getUserName(Context context) {
            return getSharedPreferences(context).getString(SettingsManager.USER_NAME, "");
        }

        public static int getPhoneId(Context context) {
            // Returns 0 when no id is stored, which cannot be told apart from a stored 0.
            return getSharedPreferences(context).getInt(SettingsManager.PHONE_ID, 0);
        }

        public static void setPhoneId(Context context, int phoneId) {
            SharedPreferences.Editor prefEditor = getSharedPreferences(context).edit();
            prefEditor.putInt(SettingsManager.PHONE_ID, phoneId);
            prefEditor.commit();
        }

        public static String getPhoneNumber(Context context) {
            return getSharedPreferences(context).getString(SettingsManager.PHONE_NUMBER, "");
        }

        public static int getMaxSpeed(Context context) {
            // Defaults to 10 when no value has been set.
            return getSharedPreferences(context).getInt(SettingsManager.MAX_SPEED, 10);
        }

        public static void setMaxSpeed(Context context, int maxSpeed) {
            SharedPreferences.Editor prefEditor = getSharedPreferences(context).edit();
            prefEditor.putInt(SettingsManager.MAX_SPEED, maxSpeed);
            prefEditor.commit();
        }

        public static int getLatestServerUpdate(Context context) {
            return getSharedPreferences(context).getInt(SettingsManager.LATEST_SERVER_UPDATE, 0);
        }

        public static void setLatestServerUpdate(Context context, int latestServerUpdate) {
            SharedPreferences.Editor prefEditor = getSharedPreferences(context).edit();
            prefEditor.putInt(SettingsManager.LATEST_SERVER_UPDATE, latestServerUpdate);
            prefEditor.commit();
        }

        public static boolean getAllowPriorityNumbers(Context context) {
            // Defaults to true, unlike the other allow flags here, which default to false.
            return getSharedPreferences(context).getBoolean(SettingsManager.ALLOW_PRIORITY_NUMBERS, true);
        }

        public static String getRingtone(Context context) {
            return getSharedPreferences(context).getString(SettingsManager.RINGTONE, "");
        }

        /**
         * One of three separate alert number slots; each returns an empty string when unset.
         */
        public static String getPhoneNumberAlert(Context context) {
            return getSharedPreferences(context).getString(SettingsManager.PHONE_NUMBER_ALERT, "");
        }
        public static String getPhoneNumberAlert2(Context context) {
            return getSharedPreferences(context).getString(SettingsManager.PHONE_NUMBER_ALERT2, "");
        }
        public static String getPhoneNumberAlert3(Context context) {
            return getSharedPreferences(context).getString(SettingsManager.PHONE_NUMBER_ALERT3, "");
        }

        /**
         * Separate set of ringtone and alert slots, also empty when unset.
         */
        public static String getRingtonePro(Context context) {
            return getSharedPreferences(context).getString(SettingsManager.RINGTONE_PRO, "");
        }

        public static String getPhoneNumberAlertPro(Context context) {
            return getSharedPreferences(context).getString(SettingsManager.PHONE_NUMBER_ALERT_PRO, "");
        }
        public static String getPhoneNumberAlertPro2(Context context) {
            return getSharedPreferences(context).getString(SettingsManager.PHONE_NUMBER_ALERT_PRO2, "");
        }
        public static String getPhoneNumberAlertPro3(Context context) {
            return getSharedPreferences(context).getString(SettingsManager.PHONE_NUMBER_ALERT_PRO3, "");
        }

        public static boolean getAskedForDeactivate(Context context) {
            return getSharedPreferences(context).getBoolean(SettingsManager.ASKED_FOR_DEACTIVATE, false);
        }

        public static String getAPIKey(Context context) {
            // Returns an empty string when no key has been stored.
            return getSharedPreferences(context).getString(SettingsManager.API_KEY, "");
        }

        public static void setAPIKey(Context context, String apiKey) {
            SharedPreferences.Editor prefEditor = getSharedPreferences(context).edit();
            prefEditor.putString(SettingsManager.API_KEY, apiKey);
            prefEditor.commit();
        }

        public static boolean getNotificationsAccessGranted(Context context) {
            return getSharedPreferences(context).getBoolean(SettingsManager.NOTIFICATIONS_ACCESS_GRANTED, false);
        }

        public static void setNotificationsAccessGranted(Context context, boolean notificationsAccessGranted) {
            SharedPreferences.Editor prefEditor = getSharedPreferences(context).edit();
            prefEditor.putBoolean(SettingsManager.NOTIFICATIONS_ACCESS_GRANTED, notificationsAccessGranted);
            prefEditor.commit();
        }

        public static boolean getAdvancedReporting(Context context) {
            return getSharedPreferences(context).getBoolean(SettingsManager.ADVANCED_REPORTING, false);
        }

        public static void setAdvancedReporting(Context context, boolean advancedReporting) {
            SharedPreferences.Editor prefEditor = getSharedPreferences(context).edit();
            prefEditor.putBoolean(SettingsManager.ADVANCED_REPORTING, advancedReporting);
            prefEditor.commit();
        }

        public static String getAdvancedReportingUntilEvent(Context context) {
            // Holds an event id as text; empty when unset.
            return getSharedPreferences(context).getString(SettingsManager.ADVANCED_REPORTING_UNTIL_EVENT, "");
        }

        public static void setAdvancedReportingUntilEvent(Context context, String eventID) {
            SharedPreferences.Editor prefEditor = getSharedPreferences(context).edit();
            prefEditor.putString(SettingsManager.ADVANCED_REPORTING_UNTIL_EVENT, eventID);
            prefEditor.commit();
        }

        /**
         * An absent or empty entry gives an immutable empty map, so callers must not add to it.
         * Any other text is parsed by jsonToMap.
         */
        public static Map<String, String> getAuthorizedApps(Context context) {
            String jsonMap = getSharedPreferences(context).getString(SettingsManager.AUTHORIZED_APPS, "");
            if ("".equals(jsonMap)) return Collections.emptyMap();
            else return jsonToMap(jsonMap);
        }

        /**
         * The anonymous TypeToken subclass keeps the generic Map<String, String> type at runtime
         * for Gson. For example, {"a":"b"} yields a map from a to b, and malformed JSON makes Gson
         * throw.
         */
        public static Map<String, String> jsonToMap(String jsonMap){
            Gson gson = new Gson();
            Type type = new TypeToken<Map<String, String>>() {}.getType();
            return gson.fromJson(jsonMap, type);
        }

        public static boolean getAllowPhoneApp(Context context) {
            return getSharedPreferences(context).getBoolean(SettingsManager.ALLOW_PHONE_APP, false);
        }

        public static boolean getAllowContactsApp(Context context) {
            return getSharedPreferences(context).getBoolean(SettingsManager.ALLOW_CONTACTS_APP, false);
        }

        /**
         * Stored as one comma-separated string, so "a,b,c" gives three entries.
         */
        public static String[] getSelectedApps(Context context) {
            String selectedApps = getSharedPreferences(context).getString(SettingsManager.SELECTED_APPS, "");
            // The empty check is needed because "".split(",") returns one empty element; this way
            // an unset value gives a zero-length array.
            return "".equals(selectedApps) ? new String[0] : selectedApps.split(",");
        }

        public static long getLatestSentLogTimestamp2(Context context) {
            // Defaults to 0 when no timestamp is stored.
            return getSharedPreferences(context).getLong(SettingsManager.LATEST_LOG_SENT_TIMESTAMP_2, 0);
        }

        public static void setLatestSentLogTimestamp2(Context context, long latestSentLogTimestamp) {
            SharedPreferences.Editor prefEditor = getSharedPreferences(context).edit();
            prefEditor.putLong(SettingsManager.LATEST_LOG_SENT_TIMESTAMP_2, latestSentLogTimestamp);
            prefEditor.commit();
        }

        public static int getShakeEventsLimit(Context context) {
            // Defaults to 0 when no limit is stored.
            return getSharedPreferences(context).getInt(SettingsManager.SHAKE_EVENTS_LIMIT, 0);
        }

        public static void setShakeEventsLimit(Context context, int shakeEventLimit) {
            SharedPreferences.Editor prefEditor = getSharedPreferences(context).edit();
            prefEditor.putInt(SettingsManager.SHAKE_EVENTS_LIMIT, shakeEventLimit);
            prefEditor.commit();
        }

        /**
         * This flag and the ones after it read as false when unset.
         */
        public static boolean getSMSTTS(Context context) {
            return getSharedPreferences(context).getBoolean(SettingsManager.SMS_TTS, false);
        }

        public static boolean getAllowSMSTTS(Context context) {
            return getSharedPreferences(context).getBoolean(SettingsManager.ALLOW_SMS_TTS, false);
        }

        public static boolean getPassengerMode(Context context) {
            return getSharedPreferences(context).getBoolean(SettingsManager.PASSENGER_MODE, false);
        }

        public static boolean getLockInfos(Context context) {
            return getSharedPreferences(context).getBoolean(SettingsManager.LOCK_INFOS, false);
        }

        /**
         * Only clearAll uses this; the static accessors take their own context.
         */
        private Context mContext;

        public SettingsManager(Context context) {
            mContext = context;
        }

        /**
         * Removes every key in the settings file, including any not named in this class, and
         * commits synchronously.
         */
        public void clearAll() {
            mContext.getSharedPreferences(APP_SETTINGS, Context.MODE_PRIVATE).edit().clear().commit();
        }
    }
