package get.dop.features.settings

// Shared by the settings screens' tests: rows of a settings list as the user sees them, permission answers.

import get.dop.texts
import android.app.Activity
import android.content.pm.PackageManager
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.aurelhubert.ahbottomnavigation.AHBottomNavigation
import get.dop.R
import get.dop.features.home.activities.HomeActivity
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** The settings list of the screen shown in [activity], once what the app posted has run. */
fun settingsList(activity: Activity): RecyclerView {
    shadowOf(Looper.getMainLooper()).idle()
    return activity.findViewById(R.id.settings_fragment_recycler_view)
}

/** The view of the row at [position], scrolled into view as the user does. */
fun rowAt(list: RecyclerView, position: Int): View {
    list.scrollToPosition(position)
    list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
    list.layout(0, 0, 1080, 1920)
    return list.findViewHolderForAdapterPosition(position)!!.itemView
}

/** The texts of each row of the list. */
fun rows(list: RecyclerView): List<List<String>> = (0 until list.adapter!!.itemCount).map { texts(rowAt(list, it)) }

/** The row of the list that shows [text], scrolled into view, or null. */
fun rowOf(list: RecyclerView, text: String): View? =
    rows(list).indexOfFirst { text in it }.takeIf { it >= 0 }?.let { rowAt(list, it) }

/** Answers the permission request [activity] made last as the user does: allows or refuses it. */
fun answerPermissions(activity: Activity, allow: Boolean) {
    shadowOf(Looper.getMainLooper()).idle()
    val request = shadowOf(activity).lastRequestedPermission
    val app = shadowOf(activity.application)
    if (allow) app.grantPermissions(*request.requestedPermissions) else app.denyPermissions(*request.requestedPermissions)
    // As Android's delivery does: the activity may ask again once this answer is in.
    Activity::class.java.getDeclaredField("mHasCurrentPermissionsRequest").apply { isAccessible = true }.setBoolean(activity, false)
    val result = if (allow) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED
    activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, IntArray(request.requestedPermissions.size) { result })
    shadowOf(Looper.getMainLooper()).idle()
}

/** Opens Home's settings tab, taps the row showing [rowText] and starts the screen it asks for, as Android does. */
fun openFromSettingsTab(rowText: String): Activity {
    val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
    home.findViewById<AHBottomNavigation>(R.id.home_bottom_navigation_view).getViewAtPosition(1).performClick()
    rowOf(settingsList(home), rowText)!!.performClick()
    val next = shadowOf(home).nextStartedActivity
    @Suppress("UNCHECKED_CAST")
    val screen = Class.forName(next.component!!.className) as Class<Activity>
    return Robolectric.buildActivity(screen, next).setup().get()
}
