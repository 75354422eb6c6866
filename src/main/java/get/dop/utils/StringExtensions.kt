package get.dop.utils

import android.util.Patterns

/**
 * True when the whole string is one e-mail address (Android's own address pattern).
 */
fun String.isValidMail(): Boolean = Patterns.EMAIL_ADDRESS.matcher(this).matches()
