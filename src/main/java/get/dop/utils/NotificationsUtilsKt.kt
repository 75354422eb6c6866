package get.dop.utils

import android.app.Notification
import android.app.PendingIntent
import android.app.RemoteInput
import android.content.Context
import android.os.Build
import android.os.Bundle

import androidx.annotation.RequiresApi

import timber.log.Timber

/**
 * True when at least one remote input accepts free-form text. It is false when the action has no
 * remote inputs at all.
 */
@RequiresApi(Build.VERSION_CODES.KITKAT_WATCH)
fun Notification.Action.canReplyDirectly(): Boolean = remoteInputs?.firstOrNull { it.allowFreeFormInput } != null

@RequiresApi(Build.VERSION_CODES.KITKAT_WATCH)
fun Notification.Action.reply(context: Context, message: String) {
    // Only the first free-form input gets the reply. If there is none, nothing is sent.
    remoteInputs?.firstOrNull { it.allowFreeFormInput }?.let { remoteInput ->
        Timber.d("Notification.Action.reply: get intent")

        // Once the action intent has been sent, start its sender again with the reply attached
        val onFinished = PendingIntent.OnFinished { pendingIntent, intent, resultCode, resultData, resultExtras ->
            Timber.d("Notification.Action.reply: with intent: ${intent.`package`} - ${intent.action}")
            val results = Bundle().apply {
                putString(remoteInput.resultKey, message)
            }
            RemoteInput.addResultsToIntent(remoteInputs, intent, results)
            context.startIntentSender(pendingIntent.intentSender, intent, 0, 0, intent.flags)
        }

        // Sends the action with no fill-in intent first. The reply is attached only in the finish
        // callback, which starts the sender again.
        actionIntent.send(0, onFinished,null)
    }
}
