/*
 * Runs MainPageActivity against the stub server after crm.logIn and checks the drawer header, the
 * offline banner, navigation, logout and push device tokens. caches gathers every prefs cache into
 * one list with empty ones as null. The logout test fills every slot, then expects all of them
 * null afterwards. pause gives screens and requests time to finish between steps. The second test
 * checks that each device token is registered once and that opening the app from a push marks the
 * notifications cache for refresh.
 */
package com.telmevia.lms.mainpage

import android.content.Intent
import android.net.ConnectivityManager
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.navigation.findNavController
import com.telmevia.lms.App
import com.telmevia.lms.CrmServerRule
import com.telmevia.lms.R
import com.telmevia.lms.SplashScreenActivity
import com.telmevia.lms.eventbus.CrmEvent
import com.telmevia.lms.eventbus.addEventListener
import com.telmevia.lms.features.login.LoginActivity
import com.telmevia.lms.features.mainpage.MainPageActivity
import com.telmevia.lms.models.crm.Notification
import com.telmevia.lms.models.crm.OrgInfo
import com.telmevia.lms.models.util.SavedFileInfo
import com.telmevia.lms.models.util.TimestampedData
import com.telmevia.lms.models.util.minutes
import com.telmevia.lms.services.MyFirebaseMessagingService
import com.telmevia.lms.waitFor
import com.google.firebase.messaging.FirebaseMessaging
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetwork
import java.util.Date

/** The main page and the push token. */
@RunWith(RobolectricTestRunner::class)
class MainPageTest {
    @get:Rule
    val crm = CrmServerRule()

    /** Every cache's content, null where it is empty. */
    private fun caches(): List<Any?> = with(App.mainPrefs) {
        // calendarItems has no .data wrapper, so ifEmpty turns an empty collection into null to
        // keep the one rule that null means empty.
        listOf(profile.data, orgInfo.data, notifications.data, news.data, calendarItems.ifEmpty { null })
    } + with(App.coursePrefs) {
        // The per-course caches are plain maps, so the map step turns an empty map into null and
        // leaves every other value, including the TimestampedData contents, as it is.
        listOf(projects.data, homeWorks.data, courses.data, coursesByPeriods.data, points.data, courseCurriculum, courseBooks,
            courseGrades, coursePayments, projectAttachments, taskSolutions).map { if (it is Map<*, *> && it.isEmpty()) null else it }
    } + with(App.authPrefs) {
        // servers and savedFiles are handled with ifEmpty the same way; the token, server and last
        // device token are nullable as they stand.
        listOf(oauthToken, currentServer, servers.ifEmpty { null }, lastSentDeviceToken, App.filePrefs.savedFiles.ifEmpty { null })
    }

    /** Runs the main looper for half a second of its clock. */
    private fun pause() = System.currentTimeMillis().let { start -> waitFor { System.currentTimeMillis() > start + 500 } }

    @Test
    fun headerEventBannerDrawerBellAndLogout() {
        crm.logIn()
        // Built step by step rather than with setup(), so the OrgLoaded listener is added after
        // create but before start, resume and visible run.
        val controller = Robolectric.buildActivity(MainPageActivity::class.java).create()
        val activity = controller.get()
        var org: OrgInfo? = null
        // Keeps the OrgInfo from the event's "org" extra; org stays null until the event arrives.
        activity.addEventListener(CrmEvent.OrgLoaded) { org = it?.getSerializableExtra("org") as OrgInfo? }
        controller.start().postCreate(null).resume().visible()
        val header = activity.navView.getHeaderView(0).findViewById<TextView>(R.id.orgShortName)
        // Waits for all three results, the header text, the event and the stored profile, before
        // checking any of them.
        waitFor { header.text.toString() == "TDL" && org != null && App.mainPrefs.profile.data != null }
        assertEquals("TDL", org!!.shortName)

        // the banner follows the connectivity callbacks
        val banner = activity.findViewById<View>(R.id.offlineModeFlashMessage)
        // The callbacks the activity registered with ConnectivityManager, taken from its shadow
        // and called directly to mimic the network dropping and returning.
        val callbacks = shadowOf(activity.getSystemService(ConnectivityManager::class.java)).networkCallbacks
        // Hidden while the network is up, shown after onLost, hidden again after onAvailable.
        assertEquals(View.GONE, banner.visibility)
        callbacks.forEach { it.onLost(ShadowNetwork.newInstance(1)) }
        waitFor { banner.visibility == View.VISIBLE }
        callbacks.forEach { it.onAvailable(ShadowNetwork.newInstance(1)) }
        waitFor { banner.visibility == View.GONE }

        val nav = activity.findNavController(R.id.nav_host_fragment)
        // Each drawer item must land on the destination with the same id; the loop ends on
        // nav_home.
        for (item in listOf(R.id.calendarFragment, R.id.newsFragment, R.id.profileFragment, R.id.projectsFragment, R.id.nav_home)) {
            activity.navView.menu.performIdentifierAction(item, 0)
            assertEquals(item, nav.currentDestination?.id)
            pause() // each screen comes up and loads, as a user looks at it
        }
        // The toolbar bell opens the notifications screen.
        activity.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.action_notifications, 0)
        assertEquals(R.id.notificationsFragment, nav.currentDestination?.id)
        pause()

        // what no screen visited here fills
        val entry = mapOf(1L to TimestampedData("{}"))
        with(App.coursePrefs) {
            // Empty lists still count as filled, because caches reads .data, which is non-null
            // here.
            courses = TimestampedData(listOf()); points = TimestampedData(listOf())
            courseCurriculum = entry; courseBooks = entry; courseGrades = entry; coursePayments = entry
            projectAttachments = entry; taskSolutions = entry
        }
        // Gives savedFiles one entry, so its slot in caches() is not null.
        App.filePrefs.updateInfo("f", SavedFileInfo("f.pdf", 1, true))
        App.authPrefs.lastSentDeviceToken = "t"
        // A one-server list is enough for the servers slot to be non-null.
        App.authPrefs.servers = listOf(App.authPrefs.currentServer!!)
        // Every slot must be filled before logout, so the check below shows logout emptied each
        // one.
        waitFor { caches().all { it != null } }

        activity.navView.menu.performIdentifierAction(R.id.nav_logout, 0)
        assertTrue(activity.isFinishing)
        // Logout finishes the main page and starts LoginActivity.
        assertEquals(LoginActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        // caches().map { null } is a list of nulls of the same length, so every cache must now be
        // empty.
        assertEquals(caches().map { null }, caches())
    }

    @Test
    fun deviceTokenSentOncePerTokenAndNotificationOpenMarksRefresh() {
        crm.logIn()
        val token = FirebaseMessaging.getInstance().token
        Robolectric.buildActivity(MainPageActivity::class.java).setup()
        // The first main page sends the current token and records it as lastSentDeviceToken.
        waitFor { App.authPrefs.lastSentDeviceToken == token }

        // A second main page with the same token is expected not to send it again; onNewToken then
        // sends "renewed".
        Robolectric.buildActivity(MainPageActivity::class.java).setup()
        Robolectric.setupService(MyFirebaseMessagingService::class.java).onNewToken("renewed")
        waitFor { App.authPrefs.lastSentDeviceToken == "renewed" }
        // Gives any extra registration time to reach the server before the list is checked.
        pause()
        // Exactly two registrations in order: the unchanged token was not sent twice.
        assertEquals(listOf(token, "renewed"), crm.server.registeredDeviceTokens)

        // A fresh cache stamped now with a 15-minute lifetime, so it is not expired before the
        // push intent arrives.
        App.mainPrefs.notifications = TimestampedData(listOf<Notification>(), Date(), 15.minutes)
        // The "google.message_id" extra makes the splash screen treat the start as opened from a
        // push message.
        val fromPush = Intent(RuntimeEnvironment.getApplication(), SplashScreenActivity::class.java).putExtra("google.message_id", "m1")
        Robolectric.buildActivity(SplashScreenActivity::class.java, fromPush).setup()
        // Opening from a push expires the notifications cache but keeps its data, here the empty
        // list, so only a reload is forced.
        assertTrue(App.mainPrefs.notifications.isExpired())
        assertEquals(listOf<Notification>(), App.mainPrefs.notifications.data)
    }
}
