@file:JvmName("PhoneUtilsKt")

package get.dop.utils

import android.media.AudioManager
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.telephony.TelephonyManager

import java.lang.reflect.Method

/**
 * This function will mute or unmute the given stream depending on the Android version.
 *
 * @param streamType the stream type to mute
 * @param mute <code>true</code> if you want to mute the stream, <code>false</code> otherwise.
 */
@Suppress("DEPRECATION")
fun AudioManager.setStreamMuteCompat(streamType: Int, mute: Boolean) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        // Flags 0 means no volume UI and no sound when the stream changes.
        adjustStreamVolume(streamType, if (mute) AudioManager.ADJUST_MUTE else AudioManager.ADJUST_UNMUTE, 0)
    }
    else
        setStreamMute(streamType, mute)
}

/**
 * This function will vibrate the phone depending on the Android version.
 *
 * @param millisecond the millisecond [Long] time to vibrate
 */
fun Vibrator.vibrateCompat(millisecond: Long) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        // createOneShot throws IllegalArgumentException unless millisecond is positive.
        vibrate(VibrationEffect.createOneShot(millisecond, VibrationEffect.DEFAULT_AMPLITUDE))
    }
    else
        vibrate(millisecond)
}

/**
 * This function will attempt to end the current call through the hidden ITelephony interface.
 */
fun endCall(telephonyManager: TelephonyManager) {
    // Calls a hidden method through reflection. A missing method or refused access throws from
    // reflection, and nothing here catches it.
    val amethod: Method = Class.forName(telephonyManager.javaClass.name).getDeclaredMethod("getITelephony")
    amethod.isAccessible = true
    val telephonyService = amethod.invoke(telephonyManager)
    val telephonyClass: Class<*> = Class.forName(telephonyService.javaClass.name)
    val telephonyMethodNames: java.lang.reflect.Method = telephonyClass.getDeclaredMethod("endCall")
    telephonyMethodNames.invoke(telephonyService)
}
