package get.dop.utils

import android.app.Notification
import android.app.RemoteInput
import android.content.Context
import android.content.Intent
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

        // The reply is attached to a fill-in intent, with which the action is sent once
        val intent = Intent()
        val results = Bundle().apply {
            putString(remoteInput.resultKey, message)
        }
        RemoteInput.addResultsToIntent(remoteInputs, intent, results)
        actionIntent.send(context, 0, intent)
    }
}
