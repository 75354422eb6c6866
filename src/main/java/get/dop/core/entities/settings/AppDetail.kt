/*
 * Display name, icon and launch intent used to show and start an app.
 */
package get.dop.core.entities.settings

import android.content.Intent
import android.graphics.drawable.Drawable

data class AppDetail(
    val name: String,
    val iconDrawable: Drawable,
    val launchIntent: Intent
)
