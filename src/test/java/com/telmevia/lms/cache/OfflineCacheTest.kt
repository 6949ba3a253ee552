/*
 * Counts the server's GET log lines for the courses and news lists while the main page moves
 * between home and news. The first visits load each list once and store it with a one-hour
 * lifetime, and revisits with fresh caches add no request. Then both caches are aged by one
 * lifetime and the network is reported lost through the registered ConnectivityManager callbacks.
 * The lists must still show with no request, and once the network is back each list must be loaded
 * a second time. open drives the drawer and waits for rows, and aged rewrites a cache entry's
 * time.
 */
package com.telmevia.lms.cache

import android.net.ConnectivityManager
import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.telmevia.lms.App
import com.telmevia.lms.CrmServerRule
import com.telmevia.lms.R
import com.telmevia.lms.features.mainpage.MainPageActivity
import com.telmevia.lms.models.util.TimestampedData
import com.telmevia.lms.waitFor
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetwork
import java.util.Date

/** News (MainPrefs) and courses by period (CoursePrefs) served from their caches. */
@RunWith(RobolectricTestRunner::class)
class OfflineCacheTest {
    @get:Rule
    val crm = CrmServerRule()

    private lateinit var activity: MainPageActivity

    /**
     * Log lines look like "GET /api/crm/news/ 200"; the space after the path stops longer paths
     * with the same start from being counted.
     */
    private fun requests(path: String) = crm.server.requestLog.count { it.startsWith("GET $path ") }

    /** Opens [item] from the drawer unless it shows; waits until its list [listId] has rows, then a little longer. */
    private fun open(item: Int, listId: Int) {
        val nav = activity.findNavController(R.id.nav_host_fragment)
        // The app navigates only when another screen is showing, so the same screen is not pushed
        // again.
        if (nav.currentDestination?.id != item) activity.navView.menu.performIdentifierAction(item, 0)
        // Both conditions must hold: the destination has changed and its list has at least one
        // row.
        waitFor { nav.currentDestination?.id == item &&
            (activity.findViewById<RecyclerView>(listId)?.adapter?.itemCount ?: 0) > 0 }
        // Cached rows can show before any request goes out, so a short wait lets a request started
        // by the screen reach the log before counting.
        val settle = System.currentTimeMillis() + 300
        waitFor { System.currentTimeMillis() > settle }
    }

    /** As if stored one lifetime ago. */
    private fun <T> TimestampedData<T>.aged() = TimestampedData(data, Date(date.time - expiresIn), expiresIn)

    @Test
    fun listsServedFromCacheAndRefreshedOnlyOnlineWhenExpired() {
        val news = "/api/crm/news/"
        val courses = "/api/crm/courses/academic_periods/"
        // Stores a session so that the main page opens logged in.
        crm.logIn()
        activity = Robolectric.buildActivity(MainPageActivity::class.java).setup().get()
        open(R.id.nav_home, R.id.coursesRecycler)
        open(R.id.newsFragment, R.id.newsRecycler)
        assertEquals(listOf(1, 1), listOf(requests(courses), requests(news)))
        // Both lists were stored with a lifetime of 60 * 60,000 = 3,600,000 ms.
        assertEquals(listOf(60 * 60_000L, 60 * 60_000L), listOf(App.coursePrefs.coursesByPeriods.expiresIn, App.mainPrefs.news.expiresIn))

        // fresh: no request
        open(R.id.nav_home, R.id.coursesRecycler)
        // The caches are still fresh, so the counts stay at 1 and 1.
        open(R.id.newsFragment, R.id.newsRecycler)
        assertEquals(listOf(1, 1), listOf(requests(courses), requests(news)))

        // expired but offline: the cached lists, no request
        App.coursePrefs.coursesByPeriods = App.coursePrefs.coursesByPeriods.aged()
        // aged moves the stored time back by exactly one lifetime, so date + expiresIn equals now,
        // and isExpired, which compares with >=, is already true.
        App.mainPrefs.news = App.mainPrefs.news.aged()
        val callbacks = shadowOf(activity.getSystemService(ConnectivityManager::class.java)).networkCallbacks
        callbacks.forEach { it.onLost(ShadowNetwork.newInstance(1)) }
        // The test waits until the app reports no network before opening the screens, so the
        // expired caches meet the offline case.
        waitFor { !App.networkAvailable() }
        open(R.id.nav_home, R.id.coursesRecycler)
        open(R.id.newsFragment, R.id.newsRecycler)
        assertEquals(listOf(1, 1), listOf(requests(courses), requests(news)))

        // expired and online: refreshed
        callbacks.forEach { it.onAvailable(ShadowNetwork.newInstance(1)) }
        waitFor { App.networkAvailable() }
        open(R.id.nav_home, R.id.coursesRecycler)
        open(R.id.newsFragment, R.id.newsRecycler)
        // The second requests may arrive after open returns, so the test waits for both counts to
        // reach 2 rather than asserting at once.
        waitFor { requests(courses) == 2 && requests(news) == 2 }
    }
}
