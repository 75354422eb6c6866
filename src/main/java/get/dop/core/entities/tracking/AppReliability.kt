/*
 * Holds a snapshot of permission and device-state flags that Gson reads and writes under the
 * hyphenated JSON keys set by each @SerializedName. Every Boolean defaults to false and
 * playServicesAvailable defaults to -1.
 */
package get.dop.core.entities.tracking

import com.google.gson.annotations.SerializedName

/**
 * All parameters have defaults, so Kotlin adds a no-arg constructor. Gson can use it, which leaves
 * any missing JSON key at its default. The fields are vals, so a changed copy comes from copy().
 */
data class AppReliability(
        @SerializedName("phone-app")
        val phonePermission: Boolean = false,
        @SerializedName("contacts")
        val contactPermission: Boolean = false,
        @SerializedName("notifications")
        val notificationPermission: Boolean = false,
        @SerializedName("stats")
        val appUsageStatsPermission: Boolean = false,
        @SerializedName("device-admin")
        val adminPermission: Boolean = false,
        @SerializedName("location-app")
        val locationPermission: Boolean = false,
        @SerializedName("location-always")
        val locationAlwaysPermission: Boolean = false,
        @SerializedName("location-general")
        val locationState: Boolean = false,
        @SerializedName("bluetooth")
        val bluetoothState: Boolean = false,
        @SerializedName("play-services")
        val playServicesAvailable: Int = -1,
        @SerializedName("doppies-bonded")
        val hasBondedBadges: Boolean = false,
        @SerializedName("call-log")
        val hasCallLog: Boolean = false,
        @SerializedName("activity-recognition")
        val hasActivityRecognition: Boolean = false)
