/*
 * Static helpers that read phone state (location providers, network, the contacts permission,
 * battery, recent app usage, app version), format times for the server in UTC and compare dotted
 * version strings. Each method stands alone; the only shared value is the server date pattern.
 */
package get.dop.utils;

import android.Manifest;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;

import androidx.core.content.ContextCompat;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Static helpers over Android services, for the Java and Kotlin callers alike.
 */
public class Utilities {

    private static final String SERVER_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    public static boolean checkLocation(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Either GPS or network location counts as on; a missing service counts as off.
        return locationManager != null
                && (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }

    public static boolean isOnline(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager == null ? null : connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    public static boolean checkAppContacts(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * @return the battery level in percent, then 1 when the phone is plugged in, else 0
     */
    public static int[] getBatteryInfo(Context context) {
        // Passing a null receiver only reads the sticky battery broadcast, so there is nothing to
        // unregister.
        Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery == null) return new int[]{0, 0};
        int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        int plugged = battery.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
        // The level is scaled to percent: level 45 on scale 50 gives 90. A scale of zero or less
        // keeps the raw level, and any nonzero plug type gives 1.
        return new int[]{scale > 0 ? level * 100 / scale : level, plugged != 0 ? 1 : 0};
    }

    /**
     * @return the apps used during the last windowMs milliseconds, or null without usage access
     */
    public static List<UsageStats> getUsageStats(Context context, long windowMs) {
        UsageStatsManager usageStatsManager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
        if (usageStatsManager == null) return null;
        long now = System.currentTimeMillis();
        // The window ends now: a windowMs of 60000 asks for the last minute.
        return usageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, now - windowMs, now);
    }

    public static String formatDateForServer(Date date) {
        return getUTCdatetimeAsString(date.getTime());
    }

    public static String getUTCdatetimeAsString(long time) {
        // A new formatter is made on each call because SimpleDateFormat is not thread-safe;
        // Locale.US keeps Western digits whatever the phone language.
        SimpleDateFormat format = new SimpleDateFormat(SERVER_DATE_FORMAT, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(time));
    }

    public static String getVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package reads as version "0", which versionCompare ranks below any version
            // with a nonzero part.
            return "0";
        }
    }

    /**
     * Compares dotted versions number by number: "3.7" is before "3.10".
     * @return a negative number when version1 is older than version2, 0 when equal, else positive
     */
    public static int versionCompare(String version1, String version2) {
        String[] parts1 = version1.split("\\.");
        String[] parts2 = version2.split("\\.");
        // Missing parts count as 0: "3.7" against "3.7.0" gives 0, and against "3.7.1" gives a
        // negative number.
        for (int i = 0; i < Math.max(parts1.length, parts2.length); i++) {
            int part1 = i < parts1.length ? parseVersionPart(parts1[i]) : 0;
            int part2 = i < parts2.length ? parseVersionPart(parts2[i]) : 0;
            // The first differing part decides, and later parts are not read.
            if (part1 != part2) return Integer.compare(part1, part2);
        }
        return 0;
    }

    private static int parseVersionPart(String part) {
        // Keeps only the leading digits: "10-beta" gives 10 and "rc1" gives 0. A run of digits too
        // long for an int throws NumberFormatException.
        String digits = part.replaceAll("\\D.*", "");
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }

    public static void killApp() {
        // Ends this process at once; no lifecycle callbacks run.
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
