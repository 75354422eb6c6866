/*
 * Checks that tracking data reaches the fake server. A navigation event is stored, then sent, then
 * removed from the store. Stored events go out in batches, and a batch that fails stays stored. A
 * reliability report is sent only when it changed. Ratings and driving statistics are also sent.
 * Each test signs in first, then filters what the server recorded by the signed-in phone id and
 * compares it with what the manager was asked to send.
 */
package get.dop.core.managers

import android.content.Context
import android.net.ConnectivityManager
import get.dop.AppTest
import get.dop.core.entities.tracking.AppReliability
import get.dop.core.entities.tracking.Event
import get.dop.core.entities.tracking.TrackingType
import get.dop.utils.DopBeacon
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.util.Date

class TrackingManagerTest : AppTest() {

    /**
     * Custom getters rather than stored values, so each access reads the dependencies of the
     * running test.
     */
    private val tracking get() = dependencies.trackingManager
    private val store get() = dependencies.trackingStore

    @Test
    fun aTrackedEventIsStoredThenSentToTheServerAndLeavesTheStore() {
        val user = signIn()
        tracking.trackNavigationEvent(TrackingType.NavigationEvent.LOCK, 2001)

        // Sending is asynchronous, so the test polls the server until this phone's event arrives;
        // the LOCK navigation type reaches the server as the lower-case name lock.
        await { server.events().any { it["phone_id"].asInt == user.userId && it["event"].asString == "lock" } }
        val sent = server.events().last { it["phone_id"].asInt == user.userId }
        assertEquals(2001L, sent["dongle_id"].asLong)
        // The id passed with the event comes back twice: as a number in dongle_id and as text in
        // extra.
        assertEquals("2001", sent["extra"].asString)
        assertTrue(sent["happened_at"].asString.matches(Regex("""\d{4}-\d\d-\d\d \d\d:\d\d:\d\d""")))
        // The store empties only after the send has succeeded, so this needs a second wait.
        await { store.getAllEvents().isEmpty() }
    }

    @Test
    fun storedEventsGoInBatchesOf500AndABatchThatFailsStaysStored() {
        val user = signIn()
        // 1201 events split into batches of 500, 500 and 201, which is why exactly three
        // successful calls to the logs endpoint are expected below.
        store.saveEvents((1..1201).map { Event(event = "e$it", happenedAt = Date(it * 1000L)) })
        val manager = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val network = manager.activeNetworkInfo
        // With no active network the report fails, and all 1201 events must still be in the store.
        shadowOf(manager).setActiveNetworkInfo(null)

        assertTrue(runCatching { tracking.reportEventsStored().blockingAwait() }.isFailure)
        assertEquals(1201, store.getAllEvents().size)

        shadowOf(manager).setActiveNetworkInfo(network)
        // These counts are taken just before the second report, so the drops below count only that
        // report's calls and events.
        val calls = server.calls().size
        val events = server.events().size
        tracking.reportEventsStored().blockingAwait()
        assertEquals(3, server.calls().drop(calls).count { it.path().endsWith("phone/logs") && it.status() == 200 })
        assertEquals(1201, server.events().drop(events).count { it["phone_id"].asInt == user.userId })
        assertTrue(store.getAllEvents().isEmpty())
    }

    @Test
    fun reliabilityIsSentOnlyWhenItChangedSinceTheLastSend() {
        val user = signIn()
        val state = AppReliability(bluetoothState = true, playServicesAvailable = 0)

        // The first report returns true because nothing was sent before; the same state sent again
        // returns false, and the server's last report is unchanged.
        assertTrue(tracking.reportAppReliability(state).blockingGet())
        val sent = server.healthReports().last()
        assertEquals(user.userId, sent["phone_id"].asInt)
        assertTrue(sent["health"].asJsonObject["bluetooth"].asBoolean)

        assertFalse(tracking.reportAppReliability(state).blockingGet())
        assertEquals(sent, server.healthReports().last())
    }

    @Test
    fun ratingsAndDrivingStatisticsReachTheServer() {
        val user = signIn()
        tracking.reportRating(3).blockingAwait()
        tracking.reportDrivingStatistics(DopBeacon(2001, "C4:7F:51:00:20:01"), listOf(listOf(1f, 2f), listOf(3f)))

        val rating = server.ratings().last()
        assertEquals(user.userId, rating["phone_id"].asInt)
        assertEquals(3, rating["nb_displayed"].asInt)
        // The value 3 is recorded as nb_displayed, and the posted body has no rating field.
        assertFalse(rating.has("rating"))
        await { server.drivingStats().any { it["phone_id"].asInt == user.userId } }
        // The nested lists reach the server as a single string, formatted as their text form.
        assertEquals("[[1.0, 2.0], [3.0]]", server.drivingStats().last()["stats"].asString)
    }
}
