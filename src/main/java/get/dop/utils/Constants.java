/*
 * Shared constant values: an error-list capacity, two category markers, a locked-phone package
 * marker, time and number format patterns, and the Android package names of several third-party
 * apps.
 */
package get.dop.utils;

public class Constants {
    public static final int LATEST_ERRORS_MAX_CAPACITY = 20;

    public static final String CONTACT_CATEGORY = "*contacts*";
    public static final String PHONE_CATEGORY = "*phone*";
    public static final String PHONE_LOCKED_PACKAGE = "android.phone.locked";

    /**
     * Pattern for a 24-hour hour and minute, so 2:05 pm formats as 14:05.
     */
    public static final String DATE_HOUR_PATTERN = "HH:mm";
    /**
     * Format string that pads an integer to two digits with a leading zero, so 7 becomes 07.
     */
    public static final String TWO_DIGITS_PATTERN = "%02d";

    public static final String GOOGLE_MAPS_PACKAGE_NAME = "com.google.android.apps.maps";
    public static final String WAZE_PACKAGE_NAME = "com.waze";
    public static final String GOOGLE_MUSIC_PACKAGE_NAME = "com.google.android.music";
    public static final String SPOTIFY_PACKAGE_NAME = "com.spotify.music";
    public static final String DEEZER_PACKAGE_NAME = "deezer.android.app";
    public static final String SHAZAM_PACKAGE_NAME = "com.shazam.android";
    public static final String SHAZAM_PRO_PACKAGE_NAME = "com.shazam.encore.android";
    public static final String COYOTE_PACKAGE_NAME = "com.coyotesystems.android";
}
