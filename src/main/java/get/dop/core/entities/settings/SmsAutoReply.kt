package get.dop.core.entities.settings

import android.content.Context
import get.dop.R

data class SmsAutoReply(
    val enabled: Boolean = false,
    val message: String? = null,
    val defaultMessage: String? = null,
    val withSignature: Boolean? = true,
    val signature: String? = null,
) {
    fun getDefaultMessage(context: Context) =
        this.defaultMessage ?: context.getString(R.string.sms_default_auto_message)

    /**
     * Trimmed message, or the default message when it is blank
     */
    fun getMessageOrDefault(context: Context): String {
        // A whitespace-only message trims to empty and falls back to the default.
        return message?.trim().takeUnless { it.isNullOrEmpty() } ?: getDefaultMessage(context)
    }

    /**
     * Message with the signature (the server's, else the default one) appended unless it is
     * turned off
     */
    fun getFullMessage(context: Context): String {
        val message = getMessageOrDefault(context)
        // A null withSignature is treated as true, matching the constructor default.
        val withSignature = this.withSignature ?: true
        if (withSignature) {
            return "$message\n" + (signature ?: context.getString(R.string.sms_auto_message_signature))
        }
        return message
    }
}
