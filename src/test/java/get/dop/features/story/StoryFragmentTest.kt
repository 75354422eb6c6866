package get.dop.features.story

import android.net.Uri
import android.view.View
import android.view.View.MeasureSpec
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import androidx.recyclerview.widget.RecyclerView
import com.aurelhubert.ahbottomnavigation.AHBottomNavigation
import get.dop.AppTest
import get.dop.texts
import get.dop.R
import get.dop.core.entities.driving.DrivingNotificationExtra
import get.dop.core.entities.driving.DrivingSession
import get.dop.features.home.activities.HomeActivity
import get.dop.features.settings.fragments.GeneralSettingsFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class StoryFragmentTest : AppTest() {

    @Test
    fun theStoryShowsTheDriveEventsAndHomeCountsTheUnseenOnes() {
        val phone = "+33611000003"
        server.addLicence(phone, "Ines Roux", "ines.roux@fleetco.example")
        val user = signIn(phone)
        val store = dependencies.drivingStore
        val now = System.currentTimeMillis()
        val session = DrivingSession(badgeId = 2001, startedAt = now - 60_000)
        store.addDrivingSession(session)
        store.addDrivingNotificationEvent(session, now - 50_000, DrivingNotificationExtra(app.packageName, "DOP", "Lunch?", "At noon"))
        store.addDrivingCallEvent(session, now - 40_000, "+33611111111")

        // By default the story is the phone's web page; showing it marks the story seen
        val home = Robolectric.buildActivity(HomeActivity::class.java, HomeActivity.newIntent(app)).setup().get()
        val nav = home.findViewById<AHBottomNavigation>(R.id.home_bottom_navigation_view)
        // The Home tab's title, then its notification while it has one
        fun homeTab() = texts(nav.getViewAtPosition(0)).filter { it.isNotEmpty() }.joinToString(" ")
        await { home.findViewById<View>(R.id.base_fragment_story_web_view)?.visibility == View.VISIBLE }
        val web = home.findViewById<WebView>(R.id.home_state_story_webview)
        assertTrue(shadowOf(web).lastLoadedUrl.contains("/phone/story/${user.userId}?"))
        assertTrue(dependencies.settingsManager.getStorySetting().lastSeenAt >= now)
        assertEquals("Home", homeTab())

        // The server forces the native story; a notification hidden while Settings shows is counted on Home
        server.policyOf(user.userId).getAsJsonObject("settings").addProperty("force_old_story", true)
        server.userByPhone(phone).distractions = 257
        dependencies.userManager.getUser(user.userId).blockingSubscribe()
        nav.getViewAtPosition(1).performClick()
        await { home.supportFragmentManager.findFragmentById(R.id.home_main_container) is GeneralSettingsFragment }
        store.addDrivingNotificationEvent(session, System.currentTimeMillis(), DrivingNotificationExtra(app.packageName, "DOP", "Late?", "Call me"))
        await { homeTab() == "Home 1" }

        nav.getViewAtPosition(0).performClick()
        await { homeTab() == "Home" }
        val list = home.findViewById<RecyclerView>(R.id.base_fragment_recycler_view)
        await { list.visibility == View.VISIBLE && (list.adapter?.itemCount ?: 0) > 0 }
        list.measure(MeasureSpec.makeMeasureSpec(1000, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(5000, MeasureSpec.EXACTLY))
        list.layout(0, 0, 1000, 5000)
        // Newest first (time, app, title, detail), then the distractions avoided, rounded down
        val rows = (0 until list.childCount).map { texts(list.getChildAt(it)) }
        assertEquals(listOf(listOf("DOP", "Late?", "Call me"), listOf("Phone", "Missed call", "+33611111111"),
            listOf("DOP", "Lunch?", "At noon")), rows.take(3).map { it.drop(1) })
        assertEquals(listOf("More than 200 distractions avoided"), rows[3])
    }

    /** What the WebView hands its client for a load of [url]: the page itself, or a part of it. */
    private fun request(url: String, mainFrame: Boolean) = object : WebResourceRequest {
        override fun getUrl() = Uri.parse(url)
        override fun isForMainFrame() = mainFrame
        override fun isRedirect() = false
        override fun hasGesture() = false
        override fun getMethod() = "GET"
        override fun getRequestHeaders() = emptyMap<String, String>()
    }

    @Test
    fun theWebStoryShowsInEachNewViewAndOnlyAFailingPageShowsTheErrorPage() {
        signIn()
        val home = Robolectric.buildActivity(HomeActivity::class.java, HomeActivity.newIntent(app)).setup().get()
        val fragments = home.supportFragmentManager
        await { home.findViewById<View>(R.id.base_fragment_story_web_view)?.visibility == View.VISIBLE }

        // A pager detaches its page and attaches it again: the new layout shows the story
        val story = fragments.findFragmentById(R.id.home_main_container)!!
        fragments.beginTransaction().detach(story).commitNow()
        fragments.beginTransaction().attach(story).commitNow()
        assertEquals(View.VISIBLE, story.requireView().findViewById<View>(R.id.base_fragment_story_web_view).visibility)

        // A pager marks its first page visible before the page has a view
        val page = StoryFragment.newInstance()
        page.userVisibleHint = true
        fragments.beginTransaction().replace(R.id.home_main_container, page).commitNow()
        assertEquals(View.VISIBLE, page.requireView().findViewById<View>(R.id.base_fragment_story_web_view).visibility)
        val web = page.requireView().findViewById<WebView>(R.id.home_state_story_webview)
        val url = shadowOf(web).lastLoadedUrl
        assertTrue(url.contains("/phone/story/"))

        // A missing icon of the page keeps the story; the page itself failing shows the error page
        web.webViewClient.onReceivedHttpError(web, request("https://app.stories.example/favicon.ico", false), WebResourceResponse("text/html", "utf-8", null))
        web.webViewClient.onPageFinished(web, url)
        assertEquals(url, shadowOf(web).lastLoadedUrl)
        web.webViewClient.onReceivedHttpError(web, request(url, true), WebResourceResponse("text/html", "utf-8", null))
        web.webViewClient.onPageFinished(web, url)
        assertEquals("file:///android_asset/html/error.html", shadowOf(web).lastLoadedUrl)
    }

    @Test
    fun theNativeStoryLeavesItsEmptyStateOnceADriveBringsEvents() {
        val user = signIn()
        val controller = Robolectric.buildActivity(HomeActivity::class.java, HomeActivity.newIntent(app)).setup()
        val home = controller.get()
        await { home.findViewById<View>(R.id.base_fragment_story_web_view)?.visibility == View.VISIBLE }

        // The server forces the native story: back on Home, no drive yet, the story is empty
        server.policyOf(user.userId).getAsJsonObject("settings").addProperty("force_old_story", true)
        dependencies.userManager.getUser(user.userId).blockingSubscribe()
        controller.pause().resume()
        val empty = home.findViewById<View>(R.id.base_fragment_empty_view)
        val list = home.findViewById<RecyclerView>(R.id.base_fragment_recycler_view)
        assertEquals(View.VISIBLE, empty.visibility)

        // After a drive, back on Home, its events show in place of the empty state
        val store = dependencies.drivingStore
        val now = System.currentTimeMillis()
        val session = DrivingSession(badgeId = 2001, startedAt = now - 60_000)
        store.addDrivingSession(session)
        store.addDrivingCallEvent(session, now - 40_000, "+33611111111")
        controller.pause().resume()
        assertEquals(View.GONE, empty.visibility)
        assertEquals(View.VISIBLE, list.visibility)
        assertTrue(list.adapter!!.itemCount > 0)
    }
}
