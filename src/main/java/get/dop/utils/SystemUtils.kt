/*
 * Builds intents for mail and dialing and opens links. Only startUrl launches anything, and it
 * adds NEW_TASK so that a context which is not an activity can start it.
 */
package get.dop.utils

import android.content.Context
import android.content.Intent
import android.net.Uri

object SystemUtils {

    fun mailIntent(address: String, subject: String): Intent =
            Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:$address"))
                    .putExtra(Intent.EXTRA_SUBJECT, subject)

    /**
     * ACTION_DIAL opens the dialer with the number filled in; it does not place the call.
     */
    fun callIntent(number: String): Intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:$number"))

    fun startUrl(context: Context, url: String) {
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}
