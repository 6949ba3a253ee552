/*
 * Exercises the task screens under Robolectric against the server of CrmServerRule: viewing a
 * task, taking its quiz, posting a solution with a picked file, and reading and adding a
 * solution's comments. Every test begins with openTask, which logs in, builds MainPageActivity
 * into activity and clicks through Home, the course, its tasks, a section and the task. The
 * helpers look views up by id on activity, so they always read whichever screen is current. That
 * is why reach has to follow each navigation: it makes the new fragment's views exist before
 * anything reads them. Effects on the server are checked through its request log, or by fetching
 * the API directly with get.
 */
package com.telmevia.lms.courses.task

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.FileProvider
import androidx.core.view.children
import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonParser
import com.telmevia.lms.App
import com.telmevia.lms.CrmServerRule
import com.telmevia.lms.R
import com.telmevia.lms.features.courses.tasks.task.solution.CommentsAdapter
import com.telmevia.lms.features.courses.tasks.task.view.SolutionsAdapter
import com.telmevia.lms.features.mainpage.MainPageActivity
import com.telmevia.lms.waitFor
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

/** A task, its quiz, posting a solution and a solution's comments, reached from Home. */
@RunWith(RobolectricTestRunner::class)
class TaskScreensTest {
    @get:Rule
    val crm = CrmServerRule()

    private lateinit var activity: MainPageActivity
    /**
     * The current destination is read on each access and is null until the nav graph has one.
     */
    private val destination get() = activity.findNavController(R.id.nav_host_fragment).currentDestination?.id

    private fun <T : View> v(id: Int): T = activity.findViewById(id)
    private fun text(id: Int) = v<TextView>(id).text.toString()
    /**
     * A depth-first search that returns the first TextView whose whole text equals text. Unlike
     * View.find, it does not check visibility, so hidden views can also match.
     */
    private fun find(root: View, text: String): View? =
        if (root is TextView && root.text.toString() == text) root
        else (root as? ViewGroup)?.children?.firstNotNullOfOrNull { find(it, text) }

    /**
     * This waits for the text to appear anywhere under the list, and it tolerates the list itself
     * not being inflated yet.
     */
    private fun shows(listId: Int, text: String) = waitFor { activity.findViewById<View>(listId)?.let { find(it, text) } != null }

    /** Clicks the row of list [listId] that shows [text], once it is there. */
    private fun click(listId: Int, text: String) {
        shows(listId, text)
        var row = find(v(listId), text)!!
        // Climbs from the matched label to the RecyclerView's direct child, so the click goes to
        // the whole item view rather than to the label.
        while (row.parent !is RecyclerView) row = row.parent as View
        row.performClick()
    }

    /** Waits for the navigation to [to], then lets its fragment transaction run. */
    private fun reach(to: Int) {
        waitFor { destination == to }
        // Navigation commits the fragment transaction on the main looper. Idling the looper runs
        // that transaction, so the destination's views are in place before they are read.
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun go(buttonId: Int, to: Int) {
        v<View>(buttonId).performClick()
        reach(to)
    }

    /** As a user goes: Home, the course, "next" to its tasks, open the section, the task. */
    private fun openTask(course: String, section: String, task: String) {
        crm.logIn("student")
        activity = Robolectric.buildActivity(MainPageActivity::class.java).setup().get()
        click(R.id.coursesRecycler, course)
        // Waits for the course page's lectures to arrive before pressing next. A missing recycler
        // or adapter counts as zero items.
        waitFor { (activity.findViewById<RecyclerView>(R.id.lecturesRecycler)?.adapter?.itemCount ?: 0) > 0 }
        go(R.id.nextBlock, R.id.courseTasksFragment)
        click(R.id.tasksRecycler, section)
        click(R.id.tasksRecycler, task)
        reach(R.id.viewTaskFragment)
    }

    private fun questions(): List<View> {
        // The seeded quiz has five questions. Waiting for all five rows keeps the indexes 0 to 4
        // used by the tests valid.
        waitFor { v<LinearLayout>(R.id.quizQuestionsContainer).childCount == 5 }
        return v<LinearLayout>(R.id.quizQuestionsContainer).children.toList()
    }

    private fun View.type(id: Int, s: String) = findViewById<EditText>(id).setText(s)
    private fun View.error() = findViewById<View>(R.id.errorText).visibility == View.VISIBLE
    private fun string(id: Int) = activity.getString(id)
    private fun itemCount(id: Int) = v<RecyclerView>(id).adapter!!.itemCount
    private fun comments() = (v<RecyclerView>(R.id.commentsRecycler).adapter as CommentsAdapter).items.map { it.comment }

    private fun get(url: String) = OkHttpClient().newCall(Request.Builder().url(url)
        .header("Authorization", "Bearer " + App.authPrefs.oauthToken!!.accessToken).build()).execute().body()!!.string()

    @Test
    fun viewTaskShowsTheTaskAndOpensOwnSolution() {
        openTask("Algebra", "Linear equations", "Worksheet: linear equations")
        assertEquals("Worksheet: linear equations", text(R.id.taskTitle))
        assertEquals(listOf("03.09.2024 10:00", "10.09.2024 23:59", "10"), listOf(text(R.id.created), text(R.id.deadline), text(R.id.maxScore)))
        val page = shadowOf(v<WebView>(R.id.webView)).lastLoadDataWithBaseURL
        assertTrue(page.data.contains("Solve problems 1-10 of the worksheet"))
        assertEquals(crm.server.baseUrl, page.baseUrl)
        assertEquals(View.VISIBLE, v<View>(R.id.postSolutionButton).visibility)
        assertEquals(View.GONE, v<View>(R.id.takeQuizButton).visibility)
        // only the student's own solution, not a group mate's
        waitFor { itemCount(R.id.solutionsRecycler) > 0 }
        // There is exactly one row, which is the logged-in student's own solution.
        assertEquals(1, itemCount(R.id.solutionsRecycler))
        // the submission opens its thread: two comments after it
        shows(R.id.solutionsRecycler, "Comments: 2")
        // A solution row is found by the text of its submission time.
        click(R.id.solutionsRecycler, "08.09.2024 19:30")
        reach(R.id.viewTaskSolutionFragment)
        assertEquals("Worksheet: linear equations", text(R.id.taskName))
    }

    @Test
    fun takeQuizSendsEveryKindOfAnswerAndToastsTheScore() {
        openTask("Algebra", "Linear equations", "Quiz: linear equations")
        assertEquals(View.GONE, v<View>(R.id.postSolutionButton).visibility)
        go(R.id.takeQuizButton, R.id.takeQuizFragment)
        val q = questions()
        // The questions by position are: a single choice, a multiple choice with two options
        // ticked, a single-line answer, a multiline answer and another single-line answer.
        find(q[0], "x = 2")!!.performClick()
        find(q[1], "y = 3x + 1")!!.performClick()
        find(q[1], "2x - y = 4")!!.performClick()
        q[2].type(R.id.answerTextSingleLine, "x = 4")
        q[3].type(R.id.answerTextMultiline, "Do the same to both sides.")
        q[4].type(R.id.answerTextSingleLine, "7")
        go(R.id.submitQuizButton, R.id.viewTaskFragment)
        // Submitting returns to the task, and the toast carries the score of the graded attempt.
        assertEquals("Linear equations quiz: 5 of 5 answers are right, score 10.0 of 10.", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun unansweredQuizQuestionsAreFlaggedAndNothingIsSent() {
        openTask("Algebra", "Linear equations", "Quiz: linear equations")
        go(R.id.takeQuizButton, R.id.takeQuizFragment)
        val q = questions()
        q[2].type(R.id.answerTextSingleLine, "4")
        // An answer of only spaces is flagged as unanswered, as the last flag below shows, even
        // though the field is not empty.
        q[4].type(R.id.answerTextSingleLine, "   ")
        v<View>(R.id.submitQuizButton).performClick()
        // a multiple-choice question counts as answered even with nothing ticked
        assertEquals(listOf(true, false, false, true, true), q.map { it.error() })
        assertEquals(string(R.string.please_answer_to_all_questions), ShadowToast.getTextOfLatestToast())
        assertEquals(R.id.takeQuizFragment, destination)
        // The request log has no quiz/take call, so validation stopped the submit before any
        // request was sent.
        assertFalse(crm.server.requestLog.any { "quiz/take" in it })
    }

    /** Types a comment and answers the document picker with a file of the app's FileProvider. */
    private fun fillSolutionForm(comment: String) {
        go(R.id.postSolutionButton, R.id.postSolutionFragment)
        v<EditText>(R.id.solutionComment).setText(comment)
        // The file is written under the external files dir so that FileProvider, with this
        // authority, can give it a content URI. FileProvider only serves paths its configuration
        // lists.
        val file = File(activity.getExternalFilesDir(null), "files/answer.txt").apply { parentFile!!.mkdirs(); writeText("x = 2") }
        v<View>(R.id.selectFileButton).performClick()
        // Robolectric records the picker intent instead of showing a picker. The result is then
        // handed back with receiveResult, as the system picker would do.
        val pick = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.intent.action)
        val uri = FileProvider.getUriForFile(activity, "com.telmevia.lms.provider", file)
        // Handing back the URI makes the form show the file's display name, answer.txt, and the
        // button that clears it.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(uri))
        waitFor { text(R.id.selectedFileName) == "answer.txt" }
        assertEquals(View.VISIBLE, v<View>(R.id.clearSelectedFile).visibility)
    }

    @Test
    fun postSolutionSendsCommentAndPickedFile() {
        openTask("Algebra", "Linear equations", "Worksheet: linear equations")
        fillSolutionForm("See the file.")
        // The same button id posts the form on the solution screen, and a successful post
        // navigates back to the task.
        go(R.id.postSolutionButton, R.id.viewTaskFragment)
        assertEquals(string(R.string.solution_sent_successfully), ShadowToast.getTextOfLatestToast())
        // Element 0 is read as the newest solution, so this assumes the endpoint lists the newest
        // solution first.
        val newest = JsonParser.parseString(get(crm.server.baseUrl + "api/crm/tasks/1/solutions/")).asJsonArray[0].asJsonObject
        assertEquals("See the file.", newest["comment"].asString)
        assertTrue(newest["file"].asString.endsWith("answer.txt"))
        // The stored file is fetched by its URL, and its content must equal what was written
        // before the pick.
        assertEquals("x = 2", get(newest["file"].asString))
        // After posting, the task's solution list must grow from the one seeded solution to two.
        waitFor { itemCount(R.id.solutionsRecycler) == 2 }
    }

    @Test
    fun failedPostKeepsTheFormAndClearDropsTheFile() {
        openTask("Algebra", "Linear equations", "Worksheet: linear equations")
        fillSolutionForm("See the file.")
        // A 400 response with a detail message. After it, the form must stay on screen with its
        // comment and file kept.
        crm.server.failNext("/solution/", 400, "Upload rejected.")
        v<View>(R.id.postSolutionButton).performClick()
        waitFor { ShadowToast.getTextOfLatestToast() == "Upload rejected." }
        assertEquals(R.id.postSolutionFragment, destination)
        assertEquals(listOf("See the file.", "answer.txt"), listOf(text(R.id.solutionComment), text(R.id.selectedFileName)))
        v<View>(R.id.clearSelectedFile).performClick()
        waitFor { text(R.id.selectedFileName).isEmpty() }
        assertEquals(View.GONE, v<View>(R.id.clearSelectedFile).visibility)
    }

    @Test
    fun viewSolutionDownloadsItsFileAndAddsAComment() {
        openTask("Algebra", "Linear equations", "Worksheet: linear equations")
        click(R.id.solutionsRecycler, "08.09.2024 19:30")
        reach(R.id.viewTaskSolutionFragment)
        assertEquals(View.VISIBLE, v<View>(R.id.acceptedTag).visibility)
        assertEquals("Problems 1-10, photo attached.", comments().first())
        // The list of comments starts with the solution's own text. With the two seeded comments,
        // that gives three items.
        assertEquals(3, comments().size)
        v<View>(R.id.downloadAttachmentButton).performClick()
        val open = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, open.action)
        // The download opens the file's server URL in another app through ACTION_VIEW.
        assertEquals(crm.server.baseUrl + "files/hw1-solution.txt", open.dataString)
        v<EditText>(R.id.commentInput).setText("Problem 7 is fixed too.")
        v<View>(R.id.makeCommentButton).performClick()
        shows(R.id.commentsRecycler, "Problem 7 is fixed too.")
        assertEquals(listOf("Problems 1-10, photo attached.", "Problem 7 is fixed too."), listOf(comments().first(), comments().last()))
        assertEquals(4, comments().size)
        // The input box is emptied once the comment has been sent.
        assertEquals("", text(R.id.commentInput))
        // back on the task, the solution reopens with the comment just added
        activity.onBackPressed()
        reach(R.id.viewTaskFragment)
        // Waits until the cached solution item in the task's list holds four comments, which shows
        // the new comment reached the task's data before the row is reopened.
        waitFor { (v<RecyclerView>(R.id.solutionsRecycler).adapter as SolutionsAdapter).items.firstOrNull()?.comments?.size == 4 }
        click(R.id.solutionsRecycler, "08.09.2024 19:30")
        reach(R.id.viewTaskSolutionFragment)
        assertEquals(4, comments().size)
    }

    @Test
    fun solutionWithoutFileHidesDownloadAndBlankCommentIsIgnored() {
        openTask("Physics", "Motion", "Lab report: speed")
        // A task without a deadline shows a tilde instead of a date.
        assertEquals("~", text(R.id.deadline))
        click(R.id.solutionsRecycler, "10.09.2024 20:00")
        reach(R.id.viewTaskSolutionFragment)
        assertEquals(View.GONE, v<View>(R.id.acceptedTag).visibility)
        assertEquals(View.GONE, v<View>(R.id.downloadAttachmentButton).visibility)
        v<EditText>(R.id.commentInput).setText("  ")
        v<View>(R.id.makeCommentButton).performClick()
        // Gives the app half a second to send anything. runCatching keeps a failed wait from
        // ending the test, so the assertion below decides the outcome.
        runCatching { waitFor(500) { crm.server.requestLog.any { "/comment/" in it } } }
        assertFalse(crm.server.requestLog.any { "/comment/" in it })
        // Only the solution's own text is listed, so the blank comment added nothing.
        assertEquals(listOf("My measurements are in the text."), comments())
    }
}
