/*
 * Runs the badge association screen against the fake server. The cases are a code belonging to
 * another account, no connectivity, a retry while the loading view fades, and steps whose view is
 * destroyed and rebuilt. The shared helpers submitCode and dialogTitle type a code and read the
 * result dialog's title, so the tests follow the screen's steps by waiting on that title. Network
 * loss is faked by clearing the active network info. Where a test must hold the answer back, the
 * IO scheduler is replaced with a TestScheduler.
 */
package get.dop.features.badges

import android.content.Context
import android.content.DialogInterface
import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import get.dop.AppTest
import get.dop.R
import get.dop.features.badges.activities.AssociationProcessActivity
import get.dop.features.badges.activities.BadgesProcessActivity
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class AssociationProcessActivityTest : AppTest() {

    @Test
    fun aBadgeOfAnotherAccountIsNotAddedAndRetryAsksForTheCodeAgain() {
        // The account is added on the fake server before this phone signs in, so the phone starts
        // with no badges.
        server.addLicence("+33611220066", "Ines Morel", "ines.morel@fleetco.example")
        val user = signIn("+33611220066")
        // Without any badge, the badge list goes straight to adding one.
        val next = shadowOf(Robolectric.buildActivity(BadgesProcessActivity::class.java).setup().get()).nextStartedActivity
        assertEquals(AssociationProcessActivity::class.java.name, next.component!!.className)
        val adding = Robolectric.buildActivity(AssociationProcessActivity::class.java, next).setup().get()
        // "Where is the code?" shows where to find it, and Back returns to the code.
        adding.findViewById<View>(R.id.association_badge_input_indication_button).performClick()
        // Waiting on the dialog title is how the test knows the help dialog is open.
        await { dialogTitle(adding) == app.getString(R.string.association_badge_name_indication_title) }
        adding.findViewById<View>(R.id.base_description_dialog_positive_button).performClick()
        // Code 2003 is another account's badge: the failure dialog appears, and neither the server
        // nor the badge manager gains a badge.
        submitCode(adding, "2003")
        await { dialogTitle(adding) == app.getString(R.string.association_failed_result_title) }
        assertTrue(server.badgeNamesOf(user.userId).isEmpty())
        assertTrue(dependencies.badgeManager.ownedBadges.isEmpty())

        // On the failure dialog the positive button is retry, which returns to the code input.
        adding.findViewById<View>(R.id.base_description_dialog_positive_button).performClick()
        await { adding.findViewById<View>(R.id.association_badge_input_edit_text) != null }
    }

    @Test
    fun withoutConnectivityTheAssociationSaysSo() {
        signIn()
        val adding = Robolectric.buildActivity(AssociationProcessActivity::class.java).setup().get()
        shadowOf(app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).setActiveNetworkInfo(null)
        submitCode(adding, "9999")
        await { ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog()
        // The no-connectivity message is an alert dialog of its own, so the screen's result dialog
        // title stays null.
        assertEquals(app.getString(R.string.no_connectivity_title), dialog.findViewById<TextView>(androidx.appcompat.R.id.alertTitle).text.toString())
        assertEquals(null, dialogTitle(adding))
    }

    @Test
    fun aNewTryWhileTheLoadingFadesOutShowsTheLoadingAgain() {
        signIn()
        val adding = Robolectric.buildActivity(AssociationProcessActivity::class.java).setup().get()
        val loading = adding.findViewById<View>(R.id.association_process_loading_layout)
        val looper = shadowOf(Looper.getMainLooper())
        shadowOf(app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).setActiveNetworkInfo(null)
        // The association takes a while: the loading is fully shown before its answer
        val io = TestScheduler()
        RxJavaPlugins.setIoSchedulerHandler { io }
        submitCode(adding, "9999")
        looper.idle()
        // Before the answer arrives, the loading view is fully shown at alpha 0.9.
        assertEquals(0.9f, loading.alpha, 0.01f)
        io.triggerActions()
        // Main-looper tasks run one at a time, stopping as soon as the dialog shows, so the
        // fade-out started after the failure is left unfinished.
        while (ShadowDialog.getLatestDialog()?.isShowing != true) looper.runOneTask()

        // The loading has started to fade out when the user tries again
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        adding.findViewById<View>(R.id.association_launch_start_scan_button).performClick()
        looper.idle()
        // A new try must show the loading view again at alpha 0.9, even though the previous fade
        // had already begun.
        assertEquals(View.VISIBLE, loading.visibility)
        assertEquals(0.9f, loading.alpha, 0.01f)
    }

    @Test
    fun theStepsStillWorkWhenTheirViewIsCreatedAnew() {
        signIn()
        val adding = Robolectric.buildActivity(AssociationProcessActivity::class.java).setup().get()
        val fragments = adding.supportFragmentManager
        // Detaching and then reattaching the step fragment destroys its view and creates a new
        // one, while the fragment itself is kept.
        fun recreateStepView() {
            val step = fragments.findFragmentById(R.id.association_process_fragment_layout)!!
            fragments.beginTransaction().detach(step).commitNow()
            fragments.beginTransaction().attach(step).commitNow()
        }
        adding.findViewById<View>(R.id.association_badge_input_indication_button).performClick()
        await { dialogTitle(adding) == app.getString(R.string.association_badge_name_indication_title) }
        recreateStepView()
        // The open dialog must still be shown in the rebuilt view.
        assertEquals(app.getString(R.string.association_badge_name_indication_title), dialogTitle(adding))
        adding.findViewById<View>(R.id.base_description_dialog_positive_button).performClick()
        await { adding.findViewById<View>(R.id.association_badge_input_edit_text) != null }

        recreateStepView()
        // An empty code gives the empty-name error on the rebuilt view, which proves its input and
        // button are wired again.
        assertEquals(app.getString(R.string.association_badge_input_error_empty_name), submitCode(adding, "").text.toString())
    }
}
