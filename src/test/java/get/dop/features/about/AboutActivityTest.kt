/*
 * Drives the about screen and the mail editing screen. The first test loads the app definition and
 * lays out the settings list by hand so its rows exist as child views. It then clicks rows found
 * by their text and checks the activity or link each one starts. The other two tests submit mails
 * through the edit screen and check the fake server, the current user and the toast. One of them
 * covers a screen that is destroyed before the server answers.
 */
package get.dop.features.about

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.View.MeasureSpec
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import get.dop.AppTest
import get.dop.texts
import get.dop.R
import get.dop.features.help.HelpCenterActivity
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

class AboutActivityTest : AppTest() {

    @Test
    fun aboutListsTheAccountAndEachRowOpensItsScreen() {
        signIn()
        // The fetch is awaited before the activity is built, so it has completed by the time the
        // screen starts.
        dependencies.settingsManager.refreshAppDefinition().blockingAwait()
        val about = Robolectric.buildActivity(AboutActivity::class.java, AboutActivity.newIntent(app)).setup().get()
        val list = about.findViewById<RecyclerView>(R.id.settings_fragment_recycler_view)
        await { (list.adapter?.itemCount ?: 0) > 0 }
        // A RecyclerView creates child views only once it is measured and laid out; an exact 1000
        // by 20000 pixel size leaves room to bind every row at once.
        list.measure(MeasureSpec.makeMeasureSpec(1000, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(20000, MeasureSpec.EXACTLY))
        list.layout(0, 0, 1000, 20000)
        val rows = (0 until list.childCount).map { list.getChildAt(it) }
        fun open(text: String): Intent {
            // Clicks the first row whose texts contain the given text, then returns the activity
            // that click started.
            rows.first { text in texts(it) }.performClick()
            return shadowOf(about).nextStartedActivity
        }

        assertEquals(EditEmailActivity::class.java.name, open("camille.martin@fleetco.example").component!!.className)
        assertEquals("https://app.fleetco.example/faq", open("FAQ").dataString)
        assertEquals(HelpCenterActivity::class.java.name, open("Help center").component!!.className)
    }

    @Test
    fun aNewMailReachesTheServerAndAWrongOneIsRefused() {
        signIn()
        val sent = server.phoneInformation().size
        val edit = Robolectric.buildActivity(EditEmailActivity::class.java, EditEmailActivity.newIntent(app)).setup().get()
        val input = edit.findViewById<EditText>(R.id.sign_in_email_edit_text)
        val submit = edit.findViewById<Button>(R.id.sign_in_email_submit_button)
        assertEquals("camille.martin@fleetco.example", input.text.toString())

        input.setText("camille.martin@")
        submit.performClick()
        // A mail with no domain shows the error line; the single() check below shows that it sent
        // nothing to the server.
        assertEquals(View.VISIBLE, edit.findViewById<View>(R.id.sign_in_email_error).visibility)

        input.setText("camille@fleetco.example")
        submit.performClick()
        // Each poll moves the main looper forward 50 ms until the screen finishes after the
        // server's answer.
        await { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); edit.isFinishing }
        assertEquals("camille@fleetco.example", server.phoneInformation().drop(sent).single().get("email").asString)
        assertEquals("camille@fleetco.example", dependencies.userManager.currentUser.mail)
        assertEquals("E-mail updated", ShadowToast.getTextOfLatestToast())
        // The server keeps it: a later profile refresh does not bring the old address back.
        dependencies.userManager.refreshProfile().blockingGet()
        // The current user must still hold the new mail after a refresh from the server.
        assertEquals("camille@fleetco.example", dependencies.userManager.currentUser.mail)
    }

    @Test
    fun aNewMailReachesTheServerWhenTheScreenIsLeftBeforeItsAnswer() {
        signIn()
        val sent = server.phoneInformation().size
        val controller = Robolectric.buildActivity(EditEmailActivity::class.java, EditEmailActivity.newIntent(app)).setup()
        controller.get().findViewById<EditText>(R.id.sign_in_email_edit_text).setText("camille@fleetco.example")
        // The IO scheduler is replaced before the click, so the request stays queued until
        // triggerActions; meanwhile the screen is paused, stopped and destroyed.
        val io = TestScheduler()
        RxJavaPlugins.setIoSchedulerHandler { io }
        controller.get().findViewById<Button>(R.id.sign_in_email_submit_button).performClick()
        controller.pause().stop().destroy()

        // The mail is sent after the user has left: it reaches the server, and the gone screen shows nothing
        io.triggerActions()
        assertEquals("camille@fleetco.example", server.phoneInformation().drop(sent).single().get("email").asString)
        // The main looper is moved forward 100 ms so that any result posted to the destroyed
        // screen would have run by now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        assertEquals(null, ShadowToast.getTextOfLatestToast())
    }
}
