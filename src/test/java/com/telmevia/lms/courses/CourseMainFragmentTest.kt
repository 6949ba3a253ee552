/*
 * Robolectric tests of the course screen against the test CRM server. They cover its header,
 * sections, tests, the lectures and tasks it opens, reload, attachments with a full download, and
 * failed loads. Each test logs in as the seed student, builds the main page, taps a course on
 * home, then works by visible text and waits with waitFor for replies that come back on other
 * threads. The download test runs the main looper one task at a time and lays out the view after
 * each task, so every percent the row shows is recorded. failNext makes the next request to a path
 * fail, optionally with an error detail.
 */
package com.telmevia.lms.courses

import android.content.Intent
import android.os.Looper
import android.view.View
import android.webkit.WebView
import androidx.appcompat.widget.Toolbar
import com.telmevia.lms.App
import com.telmevia.lms.CrmServerRule
import com.telmevia.lms.R
import com.telmevia.lms.features.mainpage.MainPageActivity
import com.telmevia.lms.features.viewers.HtmlViewActivity
import com.telmevia.lms.features.viewers.UrlWebViewActivity
import com.telmevia.lms.models.crm.course.task.Task
import com.telmevia.lms.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import java.io.File

/**
 * A screen 2000 dp tall lets the lists lay out all their rows, so rows far down can be found and
 * tapped.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp")
class CourseMainFragmentTest {
    @get:Rule
    val crm = CrmServerRule()

    /**
     * The key of the worksheet's saved-file record in filePrefs.
     */
    private val worksheet = "lecture_attachemnt_3"
    private lateinit var act: MainPageActivity
    /**
     * Kept so that a test can recreate the activity as a rotation would.
     */
    private lateinit var controller: ActivityController<MainPageActivity>

    /** Home, then a click on the course; the course screen's view. */
    private fun openCourse(name: String): View {
        // Each call logs in and builds a new activity, so it is called once per test.
        crm.logIn("student")
        controller = Robolectric.buildActivity(MainPageActivity::class.java).setup()
        act = controller.get()
        act.findViewById<View>(R.id.coursesRecycler).tap(name)
        return act.shown(R.id.courseMainFragment)
    }

    /** Taps the attachment once the last actions sheet has gone; the new sheet's view. */
    private fun openSheet(attachment: String): View {
        val fm = act.screen.childFragmentManager
        // The sheets share the tag "actions", so the new one is opened only once the old one is
        // gone; otherwise the lookups below could find the old sheet.
        waitFor { fm.findFragmentByTag("actions") == null }
        act.screen.requireView().tap(attachment)
        // The sheet is ready once its view shows text; before that its action list is empty.
        waitFor { fm.findFragmentByTag("actions")?.view?.texts()?.isNotEmpty() == true }
        return fm.findFragmentByTag("actions")!!.requireView()
    }

    /**
     * The row is found by its "Worksheet" label, whose parent holds the row's progress text and
     * downloaded icon.
     */
    private fun worksheetRow(v: View, id: Int) = (v.find("Worksheet")!!.parent as View).findViewById<View>(id)

    /**
     * Counts only successful loads of course 1's sections.
     */
    private fun sectionLoads() = crm.server.requestLog.count { it == "GET /api/crm/courses/1/sections/ 200" }

    @Test
    fun courseShowsHeaderSectionsAndTestsAndOpensLecturesAndTasks() {
        var v = openCourse("Algebra")
        // Sections come from the server after the screen shows, so the test waits for the first
        // section's title.
        waitFor { v.find("Linear equations") != null }
        // The header comes first, in this order: title, room, teacher, then the join button.
        assertEquals(listOf("Algebra", "Room 204", "Marat Sadykov", "Join lesson"), v.texts().take(4))
        assertEquals("Algebra", act.findViewById<Toolbar>(R.id.toolbar).title)
        v.tap("Join lesson")
        // Join lesson starts an activity with the meeting link as its data.
        assertEquals("https://meet.example.org/algebra-9a", shadowOf(act).nextStartedActivity.dataString)
        val rows = v.findViewById<View>(R.id.lecturesRecycler).texts()
        // The pre-test row comes first in the list; the post-test's title is the third text from
        // the end.
        assertEquals(listOf("Pre-test: algebra", "PRE", "Pre-test"), rows.take(3))
        assertEquals("Post-test: algebra", rows[rows.size - 3])
        // Sections start collapsed: a lecture title shows only after its section is tapped.
        assertNull(v.find("Solving linear equations"))

        v.tap("Linear equations")
        v.tap("Solving linear equations")
        // A web lecture opens in UrlWebViewActivity with the lecture's title as an extra.
        val lecture = shadowOf(act).nextStartedActivity
        assertEquals(UrlWebViewActivity::class.java.name, lecture.component?.className)
        assertEquals("Solving linear equations", lecture.getStringExtra("title"))
        val viewer = Robolectric.buildActivity(UrlWebViewActivity::class.java, lecture).setup().get()
        // The viewer loads the lecture's file from the server's base URL.
        assertEquals(crm.server.baseUrl + "files/lecture-linear-equations.html",
            shadowOf(viewer.findViewById<WebView>(R.id.webView)).lastLoadedUrl)

        v.tap("Pre-test: algebra")
        act.shown(R.id.viewTaskFragment)
        // The task screen's argument is the tapped test's Task, here with id 11.
        assertEquals(11L, (act.screen.requireArguments().getSerializable("task") as Task).id)
        act.onBackPressedDispatcher.onBackPressed()
        // Back returns to the course with the section still expanded, and the sections are not
        // loaded again: the count stays 1.
        v = act.shown(R.id.courseMainFragment)
        waitFor { v.find("Solving linear equations") != null }
        assertEquals(1, sectionLoads())

        // Refresh loads the sections from the server a second time.
        act.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.action_refresh, 0)
        // The reload's sections come back collapsed.
        waitFor { sectionLoads() == 2 && v.find("Linear equations") != null && v.find("Solving linear equations") == null }
    }

    @Test
    fun attachmentsOpenAndTheFileDownloadsThenOpensAndShares() {
        val v = openCourse("Algebra")
        v.tap("Linear equations")
        v.tap("Linear equation (reference)")
        // A link attachment opens its URL with ACTION_VIEW.
        shadowOf(act).nextStartedActivity.let {
            assertEquals(Intent.ACTION_VIEW, it.action)
            assertEquals("https://www.example.org/linear-equation", it.dataString)
        }
        v.tap("Summary")
        // An HTML attachment opens in HtmlViewActivity with its HTML as an extra.
        shadowOf(act).nextStartedActivity.let {
            assertEquals(HtmlViewActivity::class.java.name, it.component?.className)
            assertTrue(it.getStringExtra("html")!!.startsWith("<h3>Summary</h3>"))
        }

        var sheet = openSheet("Worksheet")
        // A file not yet saved offers only the browser and the download.
        assertEquals(listOf("Open in browser", "Download"), sheet.texts())
        sheet.tap("Open in browser")
        assertEquals(crm.server.baseUrl + "files/linear-equations-worksheet.txt", shadowOf(act).nextStartedActivity.dataString)

        openSheet("Worksheet").tap("Download")
        // Download stores the record at once, named after the file and not yet downloaded.
        val record = App.filePrefs.getSavedFileInfo(worksheet)!!
        assertEquals("linear-equations-worksheet.txt", record.fileName)
        assertFalse(record.downloaded)
        // The download's callbacks come through the main looper: run them one by one to see each percent shown.
        val percents = mutableSetOf<String>()
        val looper = shadowOf(Looper.getMainLooper())
        val end = System.currentTimeMillis() + 10_000
        while (App.filePrefs.getSavedFileInfo(worksheet)?.downloaded != true) {
            check(System.currentTimeMillis() < end) { "download did not finish" }
            // runOneTask runs a single posted callback, so each progress update is seen before the
            // next one replaces it; while the looper is idle the test sleeps to give the download
            // thread time.
            if (looper.isIdle) Thread.sleep(10) else looper.runOneTask()
            // The view is measured and laid out again at its current size so that the list shows
            // the row's new state before the percent is read.
            v.measure(View.MeasureSpec.makeMeasureSpec(v.width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(v.height, View.MeasureSpec.EXACTLY))
            v.layout(v.left, v.top, v.right, v.bottom)
            percents += worksheetRow(v, R.id.downloadingProgress).texts()
        }
        // The set serves as the failure message, so a missing 100% shows which percents were seen.
        assertTrue(percents.toString(), percents.contains("100%"))
        waitFor { worksheetRow(v, R.id.downloadedIcon).visibility == View.VISIBLE }
        assertEquals(View.GONE, worksheetRow(v, R.id.downloadingProgress).visibility)
        // A finished download leaves the record marked downloaded and clears its downloadId.
        assertNull(App.filePrefs.getSavedFileInfo(worksheet)!!.downloadId)
        // The file is saved in the "files" folder of the app's external files directory.
        val file = File(act.getExternalFilesDir("files"), "linear-equations-worksheet.txt")
        assertTrue(file.readText().startsWith("Linear equations worksheet"))

        sheet = openSheet("Worksheet")
        // Once the file is saved, the sheet offers Open and Share instead.
        assertEquals(listOf("Open", "Share"), sheet.texts())
        sheet.tap("Open")
        val open = shadowOf(act).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, open.action)
        // Opening uses a content URI from the app's FileProvider with read permission, and that
        // URI reads back the same text as the file.
        assertEquals("content://com.telmevia.lms.provider", "${open.data!!.scheme}://${open.data!!.authority}")
        assertTrue(open.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
        assertEquals(file.readText(), act.contentResolver.openInputStream(open.data!!)!!.reader().readText())
        openSheet("Worksheet").tap("Share")
        // Share goes through a chooser; the send intent itself is the chooser's EXTRA_INTENT and
        // carries the same URI as its stream.
        val share = shadowOf(act).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, share.action)
        assertEquals(open.data, share.getParcelableExtra(Intent.EXTRA_STREAM))
        assertTrue(share.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)

        // a sheet still open when the screen is re-created (e.g. rotated) closes
        openSheet("Worksheet")
        // recreate destroys and rebuilds the activity; the course screen comes back, and the sheet
        // left open must close by itself.
        act = controller.recreate().get()
        act.shown(R.id.courseMainFragment)
        waitFor { act.screen.childFragmentManager.findFragmentByTag("actions") == null }
    }

    @Test
    fun failedLoadsShowTheirErrorsAndNoMeetLinkHidesJoin() {
        // The next sections request for course 2 fails, and its detail is the text the toast must
        // show.
        crm.server.failNext("/courses/2/sections/", detail = "Sections are down.")
        var v = openCourse("Physics")
        waitFor { ShadowToast.getTextOfLatestToast() == "Sections are down." }
        // Physics has no meeting link, so the join button is gone.
        assertEquals(View.GONE, v.findViewById<View>(R.id.joinLessonButton).visibility)
        assertNull(v.find("Motion"))
        // with no details loaded, "next" stays on the course
        v.findViewById<View>(R.id.nextBlock).performClick()
        assertEquals(R.id.courseMainFragment, act.nav.currentDestination?.id)

        // The sections are kept when the tests then fail: the course opens again from the cache.
        crm.server.failNext("/courses/2/pre_tests/", detail = "Tests are down.")
        // On refresh the sections load and succeed, then the tests load and fail.
        act.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.action_refresh, 0)
        waitFor { ShadowToast.getTextOfLatestToast() == "Tests are down." }
        act.onBackPressedDispatcher.onBackPressed()
        act.shown(R.id.nav_home).findViewById<View>(R.id.coursesRecycler).tap("Physics")
        v = act.shown(R.id.courseMainFragment)
        waitFor { v.find("Motion") != null }
        // Motion showed with no third sections request: one failed, one succeeded on refresh, for
        // a count of 2.
        assertEquals(2, crm.server.requestLog.count { it.startsWith("GET /api/crm/courses/2/sections/") })
    }

    @Test
    fun failedDownloadDropsTheRecordAndOffersTheDownloadAgain() {
        // The file request fails, so the download ends in an error.
        crm.server.failNext("/files/linear-equations-worksheet.txt")
        val v = openCourse("Algebra")
        v.tap("Linear equations")
        openSheet("Worksheet").tap("Download")
        // The failed download removes the saved-file record, and the list still shows the
        // attachment's row.
        waitFor { App.filePrefs.getSavedFileInfo(worksheet) == null && v.find("Worksheet") != null }
        assertEquals(View.GONE, worksheetRow(v, R.id.downloadingProgress).visibility)
        // With no record left, the sheet offers the download again.
        assertEquals(listOf("Open in browser", "Download"), openSheet("Worksheet").texts())
    }
}
