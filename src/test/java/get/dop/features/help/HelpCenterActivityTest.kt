package get.dop.features.help

import android.content.Intent
import android.widget.Button
import get.dop.AppTest
import get.dop.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class HelpCenterActivityTest : AppTest() {

    @Test
    fun theHelpCentreCallsOrMailsTheContactTheServerGave() {
        signIn()
        dependencies.settingsManager.refreshAppDefinition().blockingAwait()
        val help = Robolectric.buildActivity(HelpCenterActivity::class.java, HelpCenterActivity.newIntent(app)).setup().get()

        help.findViewById<Button>(R.id.help_center_call_button).performClick()
        assertEquals("tel:+33100000000", shadowOf(help).nextStartedActivity.dataString)

        help.findViewById<Button>(R.id.help_center_mail_button).performClick()
        val mail = shadowOf(help).nextStartedActivity
        assertEquals("mailto:support@fleetco.example", mail.dataString)
        assertEquals("DOP support request", mail.getStringExtra(Intent.EXTRA_SUBJECT))
    }
}
