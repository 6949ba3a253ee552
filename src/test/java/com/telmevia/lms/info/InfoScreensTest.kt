/*
 * Reaches the calendar, news, notifications, profile, profession test and points screens the way a
 * user does. After a login, each screen is opened through the navigation drawer or the toolbar
 * bell and checked against the seeded data of CrmServerRule. open sets act, and every helper reads
 * its views and the current destination from it, so each helper sees whichever screen is current.
 * Network effects are checked through the server's request log, whose entries read as method, path
 * and status. failNext and delayNext shape single responses from the server. Some steps also read
 * App.mainPrefs to check what the app has cached.
 */
package com.telmevia.lms.info

import android.app.AlertDialog
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RadioGroup
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.view.children
import androidx.core.view.isVisible
import androidx.navigation.findNavController
import androidx.navigation.fragment.FragmentNavigator
import androidx.recyclerview.widget.RecyclerView
import com.telmevia.lms.App
import com.telmevia.lms.CrmServerRule
import com.telmevia.lms.R
import com.telmevia.lms.features.mainpage.MainPageActivity
import com.telmevia.lms.ui.dialogs.ProgressDialog
import com.telmevia.lms.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.text.SimpleDateFormat
import java.util.Calendar

/** Calendar, news, notifications, profile, profession test and points, reached as a user reaches them. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp")
class InfoScreensTest {
    @get:Rule
    val crm = CrmServerRule()

    private lateinit var act: MainPageActivity
    private val dest get() = act.findNavController(R.id.nav_host_fragment).currentDestination
    /**
     * The fragment the NavHost currently shows. It is null while the child manager has no primary
     * navigation fragment.
     */
    private val screen get() = act.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!.childFragmentManager.primaryNavigationFragment
    private val log get() = crm.server.requestLog
    private fun <T : View> v(id: Int): T = act.findViewById(id)
    private fun text(id: Int) = v<TextView>(id).text.toString()
    private fun toast() = ShadowToast.getTextOfLatestToast()
    private fun toolbar(item: Int) = v<Toolbar>(R.id.toolbar).menu.performIdentifierAction(item, 0)
    /**
     * Waits a fixed 300 ms by polling the clock. It gives background work time to finish where no
     * visible change can be waited for.
     */
    private fun settle() = (System.currentTimeMillis() + 300).let { end -> waitFor { System.currentTimeMillis() > end } }

    /** MainPageActivity as a finished login of [user] opens it; then the drawer item (or the bell) [to]. */
    private fun open(to: Int, user: String = "student") {
        crm.logIn(user)
        act = Robolectric.buildActivity(MainPageActivity::class.java).setup().get()
        // Notifications open from the toolbar bell. Every other screen opens through the drawer
        // menu.
        if (to == R.id.notificationsFragment) toolbar(R.id.action_notifications) else act.navView.menu.performIdentifierAction(to, 0)
        on(to)
    }

    /** Waits until screen [to] is shown with its views. */
    private fun on(to: Int) = waitFor {
        // The destination id, the shown fragment's class and its attached view must all agree.
        // That way, a click right after this does not land on the previous screen's views.
        dest?.id == to && screen?.javaClass?.name == (dest as FragmentNavigator.Destination).className && screen?.view?.isAttachedToWindow == true
    }

    private fun View.texts(): List<String> = when {
        // isVisible checks only this view's own flag, so a hidden parent ends the walk and the
        // texts under it are skipped.
        !isVisible -> emptyList()
        this is TextView -> listOf(text.toString()).filter { it.isNotEmpty() }
        else -> (this as? ViewGroup)?.children?.flatMap { it.texts() }?.toList().orEmpty()
    }

    /**
     * A depth-first search that returns the first visible TextView with exactly this text, or
     * null.
     */
    private fun View.find(text: String): View? = when {
        !isVisible -> null
        this is TextView -> takeIf { it.text.toString() == text }
        else -> (this as? ViewGroup)?.children?.firstNotNullOfOrNull { it.find(text) }
    }

    private fun go(button: Int, to: Int) {
        // Waits for the button to exist, because the destination's layout may not be inflated yet
        // right after navigation.
        waitFor { act.findViewById<View>(button) != null }
        v<View>(button).performClick()
        on(to)
    }

    /** The row of list [list] that shows [text], once it is there. */
    private fun row(list: Int, text: String): View {
        waitFor { act.findViewById<View>(list)?.find(text) != null }
        var row: View = v<View>(list).find(text)!!
        // Climbs from the label to the RecyclerView's direct child, the whole row that is clicked
        // or inspected.
        while (row.parent !is RecyclerView) row = row.parent as View
        return row
    }

    // ---- calendar

    private fun items() = v<ViewGroup>(R.id.eventsTable).children.filter { it.findViewById<View>(R.id.title) != null }.toList()
    private fun item(title: String) = items().first { it.findViewById<TextView>(R.id.title).text == title }
    /**
     * Returns the item's left margin, top margin, width and height within the week grid.
     */
    private fun place(title: String) = (item(title).layoutParams as FrameLayout.LayoutParams).run { listOf(leftMargin, topMargin, width, height) }

    /** Weekday headers of the Monday..Sunday week [shift] weeks from this one. */
    private fun week(shift: Int) = Calendar.getInstance().run {
        // DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7, so (d + 5) % 7 gives the days since
        // Monday: Wednesday 4 gives 2, and Sunday 1 gives 6. Subtracting that, then adding 7 *
        // shift, lands on the Monday of the wanted week. Each of the seven days then adds its
        // weekday name and its day-and-month text, 14 strings in all.
        add(Calendar.DATE, 7 * shift - (get(Calendar.DAY_OF_WEEK) + 5) % 7)
        (0..6).flatMap { listOf(SimpleDateFormat("EEEE").format(time), SimpleDateFormat("d MMMM").format(time)).also { add(Calendar.DATE, 1) } }
    }

    /** Closes the modal, clicks the item [title] and gives what the modal then shows. */
    private fun modal(title: String): List<String> {
        // Closing first means the wait below sees the modal reopen for this item, not the one
        // shown before.
        v<View>(R.id.modalCloseBtn).performClick()
        item(title).performClick()
        // The modal counts as loaded once it is visible and its own progress indicator is gone.
        waitFor { v<View>(R.id.eventInfoModal).isVisible && !v<View>(R.id.modalProgress).isVisible }
        return v<View>(R.id.eventInfoModal).texts().map { it.trim() }
    }

    /**
     * The trailing space in the prefix matches only the calendar list path, not longer paths under
     * it.
     */
    private fun calendarCalls() = log.count { it.startsWith("GET /api/crm/calendar/ ") }

    @Test
    fun calendarWeekPlacesItemsOpensModalsAndChangesWeek() {
        open(R.id.calendarFragment)
        // The seeded week has ten events.
        waitFor { items().size == 10 }
        // The hour labels run from 7:00 to 23:00, which is 17 rows.
        assertEquals((7..23).map { "$it:00" }, v<View>(R.id.hoursTable).texts())
        assertEquals(week(0), v<View>(R.id.weekdays).texts())
        // Friday: the fair and the cancelled consultation overlap, so they share the column side by side
        val day = act.resources.getDimension(R.dimen.calendar_one_day_width)
        // Friday is the fifth column, counting Monday as zero, so its left margin is four day
        // widths. The overlapping consultation takes the right half: an offset of 4.5 days and
        // half the width.
        assertEquals(listOf((4 * day).toInt(), 520, (day / 2).toInt(), 130), place("Science fair"))
        assertEquals(listOf((4.5f * day).toInt(), 585, (day / 2).toInt(), 65), place("Project consultation"))
        // The consultation's own row lists its title, place, time range and cancelled state.
        assertEquals(listOf("Project consultation", "Room 301", "16:00 - 17:00", "Canceled"), item("Project consultation").texts())

        assertEquals(listOf("Event", "Close", "Science fair", "Assembly hall", "Bring your project poster."), modal("Science fair"))
        assertEquals(listOf("Meeting", "Close", "Parent-teacher meeting", "Online", "Term results and questions.", "Join online"),
            modal("Parent-teacher meeting"))
        // The meeting modal's join button opens its link through ACTION_VIEW.
        v<View>(R.id.modalJoinButton).performClick()
        val join = shadowOf(act).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW to "https://meet.example.org/ptm-9a", join.action to join.dataString)
        assertEquals(listOf("Lesson", "Close", "Algebra", "Marat Sadykov", "Room 204", "Join lesson"), modal("Algebra"))
        v<View>(R.id.modalJoinButton).performClick()
        assertEquals("https://meet.example.org/algebra-9a", shadowOf(act).nextStartedActivity.dataString)
        // A lesson without a link shows no join button, so its texts end at the room.
        assertEquals(listOf("Lesson", "Close", "Physics", "Elena Kim", "Lab 3"), modal("Physics"))
        // The Sports day modal shows only the generic Calendar heading and No data.
        assertEquals(listOf("Calendar", "Close", "No data"), modal("Sports day"))

        // The week arrows become available only once the fragment has added them to the toolbar
        // menu.
        waitFor { v<Toolbar>(R.id.toolbar).menu.findItem(R.id.action_next) != null }
        toolbar(R.id.action_next)
        waitFor { v<View>(R.id.weekdays).texts() == week(1) && items().size == 10 }
        toolbar(R.id.action_prev)
        toolbar(R.id.action_prev)
        waitFor { v<View>(R.id.weekdays).texts() == week(-1) }
        // this week came from the cache on the way back
        assertEquals(3, calendarCalls())
    }

    @Test
    fun calendarWeekChangedWhileLoadingShowsAndCachesEachWeekAsItsOwn() {
        // delayNext holds the next calendar answer back for 1500 ms, so the week is changed while
        // that request is still pending.
        crm.server.delayNext("/api/crm/calendar/", 1500)
        open(R.id.calendarFragment)
        settle() // this week's request is on its way and will be answered late
        waitFor { v<Toolbar>(R.id.toolbar).menu.findItem(R.id.action_next) != null }
        toolbar(R.id.action_next)
        // Two requests: the delayed one for this week, and one for next week.
        waitFor { calendarCalls() == 2 }
        settle()
        // Next week stays shown, so the earlier request's answer does not replace the week now on
        // screen.
        assertEquals(week(1), v<View>(R.id.weekdays).texts())
        // the late answer was kept for its own week
        toolbar(R.id.action_prev)
        waitFor { v<View>(R.id.weekdays).texts() == week(0) }
        // Going back needs no new request, because the late answer was cached under its own week.
        assertEquals(2, calendarCalls())
    }

    @Test
    fun calendarFailuresLeaveTheGridEmptyAndTheModalWithNoData() {
        crm.server.failNext("/api/crm/calendar/")
        open(R.id.calendarFragment)
        waitFor { calendarCalls() == 1 }
        // A failed load must still dismiss the progress dialog.
        waitFor { ShadowDialog.getShownDialogs().none { it is ProgressDialog && it.isShowing } }
        assertEquals(listOf<View>(), items())
        // After a failure, even the weekday headers stay empty.
        assertEquals(listOf<String>(), v<View>(R.id.weekdays).texts())

        waitFor { v<Toolbar>(R.id.toolbar).menu.findItem(R.id.action_next) != null }
        toolbar(R.id.action_next)
        // The next week loads normally, since failNext affected only the first calendar request.
        waitFor { items().size == 10 }
        // Only the detail request for an event fails here, so the grid stays filled and the modal
        // falls back to No data.
        crm.server.failNext("/student_events/", 404, "Not found.")
        assertEquals(listOf("Calendar", "Close", "No data"), modal("Science fair"))
        // The lesson detail request fails the same way, with the same generic result.
        crm.server.failNext("/by_lesson_id/", 404, "Not found.")
        assertEquals(listOf("Calendar", "Close", "No data"), modal("Physics"))
    }

    // ---- news, notifications

    @Test
    fun newsListOpensTitleBodyAndImage() {
        open(R.id.newsFragment)
        // The seeded news list has three rows. Each row starts with title, author and publication
        // time.
        waitFor { v<RecyclerView>(R.id.newsRecycler).childCount == 3 }
        assertEquals(listOf("Science fair on Friday", "Administration", "10.09.2024 12:00"), v<View>(R.id.newsRecycler).texts().take(3))
        row(R.id.newsRecycler, "Science fair on Friday").performClick()
        on(R.id.newsViewFragment)
        assertEquals("Science fair on Friday", text(R.id.newsTitle))
        val page = shadowOf(v<WebView>(R.id.webView)).lastLoadDataWithBaseURL
        assertEquals(crm.server.baseUrl, page.baseUrl)
        // The body is loaded as HTML with the server as its base URL, so relative references
        // resolve against the server.
        assertTrue(page.data.contains("<body><p>Every class shows one project. <b>Parents are welcome.</b></p></body>"))
        waitFor { v<ImageView>(R.id.newsImage).drawable != null }
        // The log entry with status 200 shows the image was fetched from the server.
        assertTrue("GET /files/news-science-fair.png/ 200" in log)
    }

    @Test
    fun clickingAnUnreadNotificationMarksItReadOnServerAndInCache() {
        open(R.id.notificationsFragment)
        // Reads the read flag from the notifications cached in App.mainPrefs.
        fun read(id: Long) = App.mainPrefs.notifications.data!!.first { it.id == id }.read
        // A read row hides its mark-as-read view and uses the secondary container background.
        fun looksRead(title: String) = row(R.id.notificationsRecycler, title).let {
            !it.findViewById<View>(R.id.notificationMarkAsRead).isVisible &&
                shadowOf(it.findViewById<View>(R.id.container).background).createdFromResId == R.drawable.secondary_container_bg
        }
        // The seed has two unread notifications followed by one that is already read.
        assertEquals(listOf(false, false, true), listOf("New grade", "Deadline tomorrow", "Welcome").map { looksRead(it) })

        row(R.id.notificationsRecycler, "New grade").performClick()
        waitFor { looksRead("New grade") }
        assertTrue("PATCH /api/crm/notifications/1/read/ 200" in log)
        // The mark must land in the cache as well, and the other unread notification must stay
        // untouched.
        assertEquals(listOf(true, false), listOf(read(1), read(2)))

        // a read one sends nothing; a failed mark leaves the notification unread
        row(R.id.notificationsRecycler, "Welcome").performClick()
        crm.server.failNext("/notifications/2/read/")
        row(R.id.notificationsRecycler, "Deadline tomorrow").performClick()
        waitFor { "PATCH /api/crm/notifications/2/read/ 500" in log }
        // Gives the app time to act on the failed response before the checks below run.
        settle()
        assertEquals(listOf("PATCH /api/crm/notifications/1/read/ 200", "PATCH /api/crm/notifications/2/read/ 500"),
            log.filter { it.startsWith("PATCH") })
        // After the failure, neither the cache nor the row may show the notification as read.
        assertFalse(read(2) || looksRead("Deadline tomorrow"))
    }

    // ---- profile, profession test, points

    @Test
    fun profileShowsDetailsAndStickersAndSavesTheGoal() {
        open(R.id.profileFragment)
        waitFor { text(R.id.studentFullname) == "Aida Nurlanova" }
        // These are the points, email, phone, university, goal and profession description. The
        // dash stands for a profession description that has not been filled in yet.
        assertEquals(listOf("18", "aida.nurlanova@lyceum.example.org", "+7 700 000 00 01", "ETU", "Become a software engineer", "-"),
            listOf(R.id.stduentPointsCount, R.id.studentEmail, R.id.studentPhoneNumber, R.id.selectedUniversity,
                R.id.studentLifePurpose, R.id.studentProfessionDescription).map { text(it) })
        waitFor { v<View>(R.id.stickersRecycler).texts() == listOf("Star of the week", "Helpful classmate") }
        assertFalse(v<View>(R.id.stickersEmptyView).isVisible)

        v<View>(R.id.editMyAimButton).performClick()
        // The goal editor is an AlertDialog prefilled with the current goal.
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        val input = dialog.findViewById<EditText>(R.id.inputText)
        assertEquals("Become a software engineer", input.text.toString())
        input.setText("Study medicine")
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitFor { text(R.id.studentLifePurpose) == "Study medicine" }
        assertTrue("PATCH /api/crm/profile/my_aim/ 200" in log)
        // The new goal is also written to the profile cached in App.mainPrefs.
        assertEquals("Study medicine", App.mainPrefs.profile.data!!.lifePurpose)

        // a failed save closes the progress and keeps the goal
        crm.server.failNext("/my_aim/")
        v<View>(R.id.editMyAimButton).performClick()
        ShadowAlertDialog.getLatestAlertDialog().run {
            findViewById<EditText>(R.id.inputText).setText("Fly")
            getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        }
        waitFor { "PATCH /api/crm/profile/my_aim/ 500" in log }
        // The progress dialog must close even though the save failed.
        waitFor { ShadowDialog.getShownDialogs().none { it is ProgressDialog && it.isShowing } }
        // The goal shown stays the one saved before the failure.
        assertEquals("Study medicine", text(R.id.studentLifePurpose))
    }

    @Test
    fun profTestWantsEveryAnswerThenShowsAndStoresTheProfessions() {
        open(R.id.profileFragment)
        go(R.id.takeProfTestButton, R.id.profTestFragment)
        // The test's six questions are inflated after loading.
        waitFor { act.findViewById<ViewGroup>(R.id.questions)?.childCount == 6 }
        val groups = v<ViewGroup>(R.id.questions).children.map { it.findViewById<RadioGroup>(R.id.answers) }.toList()
        // a, a, b, a, b, then b: four answers for the analyst
        groups.zip("aabab".toList()).forEach { (g, a) -> g.getChildAt(if (a == 'a') 0 else 1).performClick() }
        // zip stops at the shorter list, so only the first five groups get an answer and the sixth
        // is left empty. Sending must then toast the prompt and send nothing.
        v<View>(R.id.sendButton).performClick()
        assertEquals("Please answer all the questions", toast())
        assertFalse(log.any { it.startsWith("POST /home/mobile/student/profile/prof-test/") })

        // Answering the sixth question with its second option completes the set, and the send goes
        // through.
        groups[5].getChildAt(1).performClick()
        v<View>(R.id.sendButton).performClick()
        waitFor { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        // The result dialog lists the professions, and confirming it returns to the profile.
        assertEquals("These professions fit you: programmer, data analyst, accountant", shadowOf(dialog).message.toString())
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        on(R.id.profileFragment)
        waitFor { text(R.id.studentProfessionDescription) == "Analyst: programmer, data analyst, accountant" }
        // The description is stored in the cached profile's details too.
        assertEquals("Analyst: programmer, data analyst, accountant", App.mainPrefs.profile.data!!.details!!.profTestDescription)
    }

    @Test
    fun pointsListWithTotal() {
        open(R.id.profileFragment)
        go(R.id.PointsLayout, R.id.pointsFragment)
        // Three seeded point entries. Their total matches the points figure on the profile.
        waitFor { v<RecyclerView>(R.id.pointsRecycler).childCount == 3 }
        assertEquals("18", text(R.id.pointsTotalCount))
        // Each row starts with reason, course, teacher, time and points.
        assertEquals(listOf("Best worksheet of the week", "Algebra", "Marat Sadykov", "09.09.2024 08:20", "5"),
            v<View>(R.id.pointsRecycler).texts().take(5))
        assertFalse(v<View>(R.id.pointsEmptyView).isVisible)
    }

    @Test
    fun mateSeesTheEmptyStickersAndPoints() {
        // The second seeded user has no stickers and no points, so both lists show their empty
        // views.
        open(R.id.profileFragment, "mate")
        waitFor { text(R.id.studentFullname) == "Timur Bekov" }
        assertTrue(v<View>(R.id.stickersEmptyView).isVisible && !v<View>(R.id.stickersRecycler).isVisible)
        go(R.id.PointsLayout, R.id.pointsFragment)
        waitFor { v<View>(R.id.pointsEmptyView).isVisible }
        // With no entries, the total reads zero and the list itself is hidden.
        assertEquals("0", text(R.id.pointsTotalCount))
        assertFalse(v<View>(R.id.pointsRecycler).isVisible)
    }

    @Test
    fun failedLoadsAndSendsToastTheServersMessage() {
        crm.server.failNext("/api/crm/news/", detail = "News are down.")
        open(R.id.newsFragment)
        waitFor { toast() == "News are down." }

        // Navigates to the profile through the drawer. go then waits for the points button before
        // clicking it.
        act.navView.menu.performIdentifierAction(R.id.profileFragment, 0)
        crm.server.failNext("/api/crm/coins/", detail = "Points are down.")
        go(R.id.PointsLayout, R.id.pointsFragment)
        waitFor { toast() == "Points are down." }
        // Back to the profile, so that its profession test button can be found.
        act.onBackPressedDispatcher.onBackPressed()

        // The first failure hits the loading of the test itself.
        crm.server.failNext("/prof-test/", detail = "Test is down.")
        go(R.id.takeProfTestButton, R.id.profTestFragment)
        waitFor { toast() == "Test is down." }
        act.onBackPressedDispatcher.onBackPressed()
        // Reopening loads the questions normally. Every group then gets its first option, so the
        // form is complete.
        go(R.id.takeProfTestButton, R.id.profTestFragment)
        waitFor { act.findViewById<ViewGroup>(R.id.questions)?.childCount == 6 }
        v<ViewGroup>(R.id.questions).children.forEach { it.findViewById<RadioGroup>(R.id.answers).getChildAt(0).performClick() }
        // A 400 on the answer submit must show its detail message and leave the test screen open.
        crm.server.failNext("/prof-test/", 400, "Answer question 1.")
        v<View>(R.id.sendButton).performClick()
        waitFor { toast() == "Answer question 1." }
        assertEquals(R.id.profTestFragment, dest?.id)
        // No dialog may be left showing, neither the progress dialog nor a result.
        assertFalse(ShadowDialog.getShownDialogs().any { it.isShowing })
    }
}
