/*
 * Follows the badge list from the home screen's settings. The settings row opens the list, and the
 * floating button opens the association screen. There, an already owned code is refused and a new
 * one is added, and pull-to-refresh fetches the list again. The badgeNames helper lays out the
 * list by hand so its rows exist, then reads each row's title. The file also holds submitCode and
 * dialogTitle, which the association tests use as well.
 */
package get.dop.features.badges

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.aurelhubert.ahbottomnavigation.AHBottomNavigation
import get.dop.AppTest
import get.dop.R
import get.dop.features.badges.activities.AssociationProcessActivity
import get.dop.features.badges.activities.BadgesProcessActivity
import get.dop.features.home.activities.HomeActivity
import get.dop.features.settings.rowOf
import get.dop.features.settings.settingsList
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class BadgesProcessActivityTest : AppTest() {

    private fun badgeNames(screen: BadgesProcessActivity): Set<String> {
        // Returns an empty set while the list view does not exist yet, so await can keep polling
        // it.
        val list = screen.findViewById<RecyclerView>(R.id.base_fragment_recycler_view) ?: return emptySet()
        // An exact 1080 by 4000 measure and layout make the RecyclerView bind its rows as child
        // views.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 4000)
        return (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.badges_list_badge_title).text.toString() }.toSet()
    }

    @Test
    fun theBadgeListFromSettingsShowsTheServerBadgesAndOneAddedByItsCode() {
        val user = signIn("+33611220044")
        val home = Robolectric.buildActivity(HomeActivity::class.java, HomeActivity.newIntent(app)).setup().get()
        // Position 1 of the bottom bar leads to the settings list that the wait below looks for.
        home.findViewById<AHBottomNavigation>(R.id.home_bottom_navigation_view).getViewAtPosition(1).performClick()
        await { home.findViewById<View>(R.id.settings_fragment_recycler_view)?.let { rowOf(settingsList(home), "Badge B-2004") } != null }
        rowOf(settingsList(home), "Badge B-2004")!!.performClick()
        val list = Robolectric.buildActivity(BadgesProcessActivity::class.java, shadowOf(home).nextStartedActivity).setup()
        await { badgeNames(list.get()) == setOf("B-2004") }

        list.get().findViewById<View>(R.id.badges_process_floating_button).performClick()
        val adding = Robolectric.buildActivity(AssociationProcessActivity::class.java, shadowOf(list.get()).nextStartedActivity).setup().get()
        // Code 2004 already belongs to this account, so the input step shows the
        // already-associated error.
        assertEquals(app.getString(R.string.association_badge_input_error_already_associated), submitCode(adding, "2004").text.toString())
        submitCode(adding, "2001")
        await { dialogTitle(adding) == app.getString(R.string.association_success_result_title) }
        adding.findViewById<View>(R.id.base_description_dialog_positive_button).performClick()
        assertTrue(adding.isFinishing)

        // Pausing and resuming the list screen makes it load again, so the badge just added
        // appears.
        list.pause().resume()
        await { badgeNames(list.get()) == setOf("B-2001", "B-2004") }
        assertEquals(setOf("B-2001", "B-2004"), server.badgeNamesOf(user.userId).toSet())

        // Pulling the list down fetches the badges from the server again.
        val refresh = list.get().findViewById<SwipeRefreshLayout>(R.id.badges_process_refresh_layout)
        // Setting isRefreshing does not call the listener, and no swipe is simulated. The private
        // listener field is therefore read by reflection and its onRefresh is called directly.
        refresh.isRefreshing = true
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
            .get(refresh) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        await { !refresh.isRefreshing && badgeNames(list.get()) == setOf("B-2001", "B-2004") }
        // Only badge list calls made with this user's API key are counted, so calls made by other
        // accounts are left out.
        assertEquals(2, server.calls().count { it.apiKey() == server.apiKeyOf(user.userId) && it.path().endsWith("v2/badge/list/") })
    }
}

/** Types [code] in the association screen's input step and submits it; returns the step's error line. */
fun submitCode(adding: AssociationProcessActivity, code: String): TextView {
    // The main looper is idled first, so the input step's views are in place before they are
    // looked up.
    shadowOf(android.os.Looper.getMainLooper()).idle()
    adding.findViewById<TextView>(R.id.association_badge_input_edit_text).text = code
    adding.findViewById<View>(R.id.association_launch_start_scan_button).performClick()
    // The error line is returned even when the code is accepted; callers read its text only for
    // codes that are refused.
    return adding.findViewById(R.id.association_badge_input_error_text)
}

/** The title of the result dialog shown by the association screen, or null. */
fun dialogTitle(adding: AssociationProcessActivity): String? =
    adding.findViewById<TextView>(R.id.base_description_dialog_title)?.text?.toString()
