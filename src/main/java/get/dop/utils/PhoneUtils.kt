package get.dop.utils

import android.app.NotificationManager
import android.content.Context
import android.database.Cursor
import android.media.AudioManager
import android.net.Uri
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.provider.ContactsContract
import android.telephony.PhoneNumberUtils
import android.telephony.TelephonyManager

import java.lang.reflect.Method
import java.util.Locale

import timber.log.Timber

object PhoneUtils {
    /**
     * This function will check a phone number and will try to find the contact name associated to the phone number with regards user phone contacts.
     *
     * @param context the application context
     * @param phoneNumber the phone number to check
     * @return the contact name or the phone number
     */
    fun getContactName(context: Context, phoneNumber: String?): String {
        Timber.i("getContactName for $phoneNumber")

        // A null number with no lookup returns an empty string.
        var resolvedPhoneNumber = phoneNumber ?: ""

        // Without contacts access the number is returned unchanged.
        if(phoneNumber != null && Utilities.checkAppContacts(context)) {
            // Encoding keeps characters such as '+' or '#' from breaking the lookup path.
            val lookupUri: Uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber))
            val phoneNumberProjection = arrayOf(ContactsContract.PhoneLookup._ID, ContactsContract.PhoneLookup.DISPLAY_NAME)
            val cursor = context.contentResolver.query(lookupUri, phoneNumberProjection, null, null, null)
            cursor.use {
                if (cursor!!.count > 0) {
                    // If several contacts share the number, only the first row's name is used.
                    cursor.moveToNext()
                    resolvedPhoneNumber = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME))
                }
            }
        }
        return resolvedPhoneNumber
    }

    /**
     * This function will check a contact name and will try to find all the phone numbers associated with the name, with regards user phone contacts.
     *
     * @param context the application context
     * @param name the contact name
     * @return a list of phone contacts
     */
    fun getContactNumbers(context: Context, name: String): List<String> {
        // The name is first tried as a number for the device's country. If it formats to E.164, it
        // is returned alone without any contacts lookup.
        val formattedPhoneNumber = PhoneNumberUtils.formatNumberToE164(name, Locale.getDefault().country)
        if(!formattedPhoneNumber.isNullOrEmpty()) {
            Timber.d(" getContactNumber: $name is already a number")
            return listOf(formattedPhoneNumber)
        }

        if(Utilities.checkAppContacts(context)) {
            val cursor: Cursor = context.contentResolver.query(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI, arrayOf(ContactsContract.CommonDataKinds.Phone.NUMBER),
                    ContactsContract.Contacts.DISPLAY_NAME + " = ?", arrayOf(name), null)!!

            val columnIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)
            val phoneNumbers = mutableListOf<String>()
            cursor?.moveToFirst()
            while (cursor?.isAfterLast == false) {
                // Numbers that cannot be formatted are dropped, and duplicates are kept. The list
                // can therefore be shorter than the matched rows.
                PhoneNumberUtils.formatNumberToE164(cursor.getString(columnIndex), Locale.getDefault().country)?.let { phoneNumbers.add(it) }
                cursor.moveToNext()
            }

            cursor?.close()
            Timber.d(" getContactNumber: phone numbers found -> $phoneNumbers")
            return phoneNumbers
        }

        Timber.d(" getContactNumber: no phone numbers found")
        // Also reached when contacts access is missing, not only when nothing matches.
        return emptyList()
    }


    /**
     * This function will enable or disable the do not disturb mode.
     *
     * @param notificationManager the notification manger to update the do not disturb mode
     * @param doNotDisturb <code>true</code> if you want to enable do not disturb mode ! Otherwise, <code>false</code>.
     */
    fun setDoNotDisturb(notificationManager: NotificationManager, doNotDisturb: Boolean) {
        // Enabling lets only calls from starred contacts through. From N, visual effects are also
        // suppressed with the screen on and off. Without notification policy access, setting the
        // policy throws SecurityException.
        if(doNotDisturb) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                val policy: NotificationManager.Policy = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                    NotificationManager.Policy(
                        NotificationManager.Policy.PRIORITY_CATEGORY_CALLS, 0, NotificationManager.Policy.PRIORITY_SENDERS_STARRED, NotificationManager.Policy.SUPPRESSED_EFFECT_SCREEN_OFF or NotificationManager.Policy.SUPPRESSED_EFFECT_SCREEN_ON)
                else NotificationManager.Policy(
                    NotificationManager.Policy.PRIORITY_CATEGORY_CALLS, 0, NotificationManager.Policy.PRIORITY_SENDERS_STARRED)
                notificationManager.notificationPolicy = policy
                // The filter is also switched to priority-only, which turns Do Not Disturb on.
                notificationManager.setInterruptionFilter(NotificationManager.INTERRUPTION_FILTER_PRIORITY)
            }
        }
        else {
            // Disabling resets the filter to all but leaves the stored policy as it was. Below M,
            // neither branch does anything.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                notificationManager.setInterruptionFilter(NotificationManager.INTERRUPTION_FILTER_ALL)
            }
        }
    }

    /**
     * Method to mute the current ringer sound.
     *
     * @param audioManager the audio manager to change the ringer status
     * @param mute <code>true</code> if you want to mute ringer, <code>false</code> otherwise.
     */
    fun setRingerMute(audioManager: AudioManager, mute: Boolean) {
        // Notification, ring and system streams are always changed together, whether muting or
        // unmuting.
        Timber.d("setRingerMute: $mute")
        audioManager.setStreamMuteCompat(AudioManager.STREAM_NOTIFICATION, mute)
        audioManager.setStreamMuteCompat(AudioManager.STREAM_RING, mute)
        audioManager.setStreamMuteCompat(AudioManager.STREAM_SYSTEM, mute)
    }
}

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
    val getITelephonyMethod: Method = Class.forName(telephonyManager.javaClass.name).getDeclaredMethod("getITelephony")
    getITelephonyMethod.isAccessible = true
    val telephonyService = getITelephonyMethod.invoke(telephonyManager)
    val telephonyClass: Class<*> = Class.forName(telephonyService.javaClass.name)
    val endCallMethod: Method = telephonyClass.getDeclaredMethod("endCall")
    endCallMethod.invoke(telephonyService)
}
