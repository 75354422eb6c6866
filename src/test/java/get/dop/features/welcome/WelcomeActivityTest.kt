/*
 * Checks the welcome flow: declining the privacy policy dialog keeps the user on Welcome with a
 * toast and starts nothing, and FirstConnectionActivity adapts to whether the signed-in user owns
 * a badge. With no badge, its secondary button shows and the positive button starts
 * AssociationProcessActivity before closing. With a badge, the secondary button is gone and the
 * positive button only closes the screen. firstConnection idles the main looper after setup so
 * that the screen has drawn its state before the asserts.
 */
package get.dop.features.welcome

import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.widget.Button
import androidx.appcompat.app.AlertDialog
import get.dop.AppTest
import get.dop.R
import get.dop.features.badges.activities.AssociationProcessActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

class WelcomeActivityTest : AppTest() {

    @Test
    fun decliningThePrivacyPolicyKeepsTheUserOnWelcome() {
        val welcome = Robolectric.buildActivity(WelcomeActivity::class.java).setup().get()
        welcome.findViewById<Button>(R.id.welcome_sign_in_button).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        // The refusal is told in French by a toast.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("politique de confidentialité"))
        assertNull(shadowOf(welcome).nextStartedActivity)
    }

    private fun firstConnection() = Robolectric.buildActivity(FirstConnectionActivity::class.java).setup().get()
        .also { shadowOf(Looper.getMainLooper()).idle() }

    @Test
    fun withoutABadgeTheFirstConnectionOffersManualAssociation() {
        // This number owns no badge.
        signIn("+33612345678")
        val screen = firstConnection()
        // The secondary button shows only for a user without a badge.
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.base_description_dialog_secondary_button).visibility)

        screen.findViewById<Button>(R.id.base_description_dialog_positive_button).performClick()
        assertEquals(AssociationProcessActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
        // The screen closes as it starts the association.
        assertTrue(screen.isFinishing)
    }

    @Test
    fun withABadgeTheFirstConnectionOnlyCloses() {
        signIn("+33698765432") // owns B-2003
        val screen = firstConnection()
        assertEquals(View.GONE, screen.findViewById<View>(R.id.base_description_dialog_secondary_button).visibility)

        screen.findViewById<Button>(R.id.base_description_dialog_positive_button).performClick()
        assertTrue(screen.isFinishing)
        // Nothing is started for a user who already has a badge.
        assertNull(shadowOf(screen).nextStartedActivity)
    }
}
