/*
 * Handles phone activity for the driving features: playing a favorite contact's ringtone, ending
 * calls, checking calls against the driving policy, reading messages aloud and sending SMS
 * auto-replies. Settings and policy are read from the stores on every call, so changes apply
 * without rebuilding the manager. replyMessage filters senders against stored reply events, passes
 * the rest to sendMessage and then records one event per number. sendMessage prefers the
 * notification's direct-reply action and falls back to the phone API.
 */
package get.dop.core.managers

import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.telecom.TelecomManager
import android.telephony.TelephonyManager

import get.dop.R
import get.dop.core.api.PhoneApi
import get.dop.core.api.SendMessageRequest
import get.dop.core.entities.tracking.PhoneEvent
import get.dop.core.stores.DrivingStore
import get.dop.core.stores.PhoneStore
import get.dop.core.stores.SettingsStore
import get.dop.services.TTS
import get.dop.utils.AudioUtils
import get.dop.utils.canReplyDirectly
import get.dop.utils.endCall
import get.dop.utils.reply

import io.reactivex.schedulers.Schedulers

import java.lang.reflect.InvocationTargetException

import timber.log.Timber

class PhoneManager(
    val context: Context,
    val mHardwareManager: HardwareManager,
    val mTelecomManager: TelecomManager,
    val mTelephonyManager: TelephonyManager,
    val mUserManager: UserManager,
    val mDrivingStore: DrivingStore,
    val mPhoneStore: PhoneStore,
    val mSettingStore: SettingsStore,
    val mPhoneApi: PhoneApi
) {

    /**
     * Numbers are checked in list order, stopping at the first that maps to a favorite, so at most
     * one ringtone plays. Nothing happens if favorites are disabled or none match. The playback
     * subscription is not kept, so it cannot be cancelled from here.
     */
    fun alertFavoriteContact(phoneNumbers: List<String>) {
        Timber.d("alertFavoriteContact %s", phoneNumbers)
        val contacts = mSettingStore.favoriteContactsPreference().get()
        if (contacts.isEnabled) {
            val contact = phoneNumbers.asSequence().mapNotNull(contacts::getFavoriteContact).firstOrNull()
            if (contact != null) {
                AudioUtils.playSound(context, contact.ringtoneInfo.uriString, 3).subscribe(
                    { Timber.d("alertFavoriteContact: completed") },
                    { Timber.w(it, "alertFavoriteContact: error") }
                )
            }
        }
    }


    @Throws(
        ClassNotFoundException::class,
        IllegalAccessException::class,
        NoSuchMethodException::class,
        InvocationTargetException::class
    )
    /**
     * Android P and later use TelecomManager directly; older versions go through the endCall
     * helper. Java callers must handle the declared reflection exceptions.
     */
    fun endCall() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            mTelecomManager.endCall()
        } else {
            //noinspection deprecation
            endCall(mTelephonyManager)
        }
    }

    /**
     * True if any rule matches: the number equals the policy's emergency number, the way is
     * "both", or the way is "in"/"out" and isIncoming agrees. Example: way "in" with isIncoming
     * left null gives false unless the number is the emergency one, because null is neither true
     * nor false.
     */
    fun isCallAuthorized(number: String? = null, isIncoming: Boolean? = null): Boolean {
        val drivingPolicy = mDrivingStore.drivingPolicyPreference().get()
        return (
            drivingPolicy.emergencyCall == number
                ||
                drivingPolicy.callAuthorizationWay == "both"
                ||
                (drivingPolicy.callAuthorizationWay == "in" && isIncoming == true)
                ||
                (drivingPolicy.callAuthorizationWay == "out" && isIncoming == false)
            )
    }

    fun messageToSpeech(from: String, message: String) {
        val tts = mSettingStore.textToSpeechPreference().get()
        // Speech only starts while no call is ringing or active, so it never talks over a call.
        if (tts.isEnabled && mTelephonyManager.callState == TelephonyManager.CALL_STATE_IDLE) {
            val text = String.format(context.getString(R.string.tts_new_message), from, message)
            val intent = Intent(context, TTS::class.java).putExtra("text", text)
            context.startService(intent)
        }
    }

    fun replyMessage(phoneNumbers: List<String>, replyAction: Notification.Action?) {

        val currentTime = mHardwareManager.getCurrentTime()
        val autoReplySetting = mSettingStore.smsAutoReply().get()
        Timber.i("replyMessage at: $currentTime, auto-reply-setting: $autoReplySetting")

        if (autoReplySetting.enabled) {

            val phoneNumbersToReply = mutableListOf<String>()
            for (phoneNumber in phoneNumbers) {
                // Only the first stored event for a number is checked. 1800000 ms is 30 minutes,
                // so a reply sent at 10:00 blocks replies until 10:30, and a message at 10:31 is
                // answered again.
                val lastEvent = mPhoneStore.getAutoReplyEvent(phoneNumber).getOrNull(0)
                if (lastEvent != null && currentTime - lastEvent.sentAt <= 1800000L) {
                    //do not reply for the next 30 minutes
                } else {
                    phoneNumbersToReply.add(phoneNumber)
                }
            }

            Timber.d("replyMessage with phoneNumbersToReply: $phoneNumbersToReply")
            // Senders all answered within the period get no reply by either path.
            if (phoneNumbers.isNotEmpty() && phoneNumbersToReply.isEmpty()) return

            try {
                // This runs even when no number is known (a contact name without contacts access),
                // so a direct notification reply is still sent. Only the API path needs numbers.
                sendMessage(
                    phoneNumbersToReply,
                    autoReplySetting.getFullMessage(context),
                    replyAction
                )
                // Events are recorded once sendMessage returns without throwing. An API failure
                // only shows up later in its own error callback, so the event is stored anyway. If
                // sendMessage throws, nothing is recorded and the next message retries.
                for (phoneNumber in phoneNumbersToReply) {
                    mPhoneStore.addAutoReplyEvent(
                        PhoneEvent(
                            0,
                            phoneNumber,
                            currentTime,
                            0
                        )
                    )
                }
            } catch (ex: Exception) {
                Timber.e("replyMessage: sending SMS Failed because exception: ${ex.message}")
            }
        }
    }

    @Throws(PendingIntent.CanceledException::class)
    private fun sendMessage(
        phoneNumbers: List<String>,
        message: String,
        replyAction: Notification.Action?
    ) {
        // The direct reply answers inside the notification's conversation and takes priority over
        // the API even when numbers are known.
        if (replyAction != null && replyAction.canReplyDirectly()) {
            Timber.d("sendMessage: using the notification acion")
            replyAction.reply(context, message)
        } else if (phoneNumbers.isNotEmpty()) {
            Timber.d("sendMessage: using the phone numbers found in the address book")
            val user = mUserManager.currentUser
            // Numbers are joined with ", ", so ["111", "222"] become "111, 222" in one request for
            // the current user.
            val sms = SendMessageRequest(user.userId, phoneNumbers.joinToString(), message)
            // Runs on the IO scheduler and is not awaited, so the result is only logged.
            mPhoneApi.sendMessage(sms).subscribeOn(Schedulers.io()).ignoreElements().subscribe(
                { Timber.d("sendMessage: by api: completed") },
                { Timber.w(it, "sendMessage: by api: error") }
            )
        } else {
            Timber.d("sendMessage: no enough information")
        }
    }

}
