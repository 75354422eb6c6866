package get.dop.utils

import androidx.core.text.HtmlCompat

/**
 * Same check as [String.isValidMail], for callers that pass the mail as an argument.
 */
fun isValidMail(mail: String): Boolean = mail.isValidMail()

/**
 * Turns an HTML string (for example a CDATA string resource) into styled text for a TextView.
 */
fun decodeHtmlString(html: String): CharSequence = HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_LEGACY)
