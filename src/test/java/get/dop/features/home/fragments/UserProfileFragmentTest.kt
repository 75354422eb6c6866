/*
 * Opens Home, asks it to show the profile, and checks the list. Its first three rows are expected
 * to show the signed-in account's name, phone and e-mail. Its last row is expected to start badge
 * association for a user without a badge.
 */
package get.dop.features.home.fragments

import android.view.View
import android.view.View.MeasureSpec
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import get.dop.AppTest
import get.dop.texts
import get.dop.R
import get.dop.features.badges.activities.AssociationProcessActivity
import get.dop.features.home.activities.HomeActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class UserProfileFragmentTest : AppTest() {

    @Test
    fun theProfileShowsTheAccountAndLeadsAUserWithoutBadgeToAddingOne() {
        signIn()
        val home = Robolectric.buildActivity(HomeActivity::class.java, HomeActivity.newIntent(app)).setup().get()
        // No presenter opens the profile yet: Home's view shows it when asked
        home.showUserProfile()
        await { home.supportFragmentManager.findFragmentById(R.id.home_main_container) is UserProfileFragment }
        val list = home.findViewById<RecyclerView>(R.id.settings_fragment_recycler_view)
        await { (list.adapter?.itemCount ?: 0) > 0 }
        // Lays the list out at a fixed, tall size so that its rows become child views. getChildAt
        // only sees rows that are laid out.
        list.measure(MeasureSpec.makeMeasureSpec(1000, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(5000, MeasureSpec.EXACTLY))
        list.layout(0, 0, 1000, 5000)
        val rows = (0 until list.childCount).map { list.getChildAt(it) }
        assertEquals(listOf(listOf("Name", "Camille Martin"), listOf("Phone", "+33612345678"),
            listOf("E-mail", "camille.martin@fleetco.example")), rows.take(3).map { texts(it) })

        // For a user without a badge, the last row is the one that leads to adding a badge.
        rows.last().performClick()
        assertEquals(AssociationProcessActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
    }
}
