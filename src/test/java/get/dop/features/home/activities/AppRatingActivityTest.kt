package get.dop.features.home.activities

import android.view.View
import get.dop.AppTest
import get.dop.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.robolectric.Robolectric

class AppRatingActivityTest : AppTest() {

    @Test
    fun aRatingReachesTheServerAndTheDialogCloses() {
        val user = signIn()
        val sent = server.ratings().size
        val rating = Robolectric.buildActivity(AppRatingActivity::class.java).setup().get()
        rating.findViewById<View>(R.id.rating_dialog_good_button).performClick()
        await { rating.isFinishing }

        val request = server.ratings().drop(sent).single()
        assertEquals(user.userId, request.get("phone_id").asInt)
        assertEquals(1, request.get("nb_displayed").asInt)
        assertEquals(1, request.get("rating").asInt)
    }

    @Test
    fun closingSendsNoRating() {
        signIn()
        val sent = server.ratings().size
        val rating = Robolectric.buildActivity(AppRatingActivity::class.java).setup().get()
        rating.findViewById<View>(R.id.rating_close_button).performClick()
        await { rating.isFinishing }

        // The display is still counted, without a rating
        val request = server.ratings().drop(sent).single()
        assertEquals(1, request.get("nb_displayed").asInt)
        assertFalse(request.has("rating"))
    }
}
