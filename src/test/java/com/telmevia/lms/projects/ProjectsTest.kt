/*
 * Drives the projects feature inside MainPageActivity against the stub server, logging in as users
 * whose project lists differ. Helpers find the fragment now shown in the nav host, click views and
 * toolbar items and drain the main looper. row flattens one RecyclerView row into its visible
 * texts, so rows can be compared as string lists. openList logs in, opens the projects screen from
 * the drawer and waits for it, and openProject taps a named project and waits until its
 * attachments are loaded. failNext injects server errors so the tests can check that each failure
 * is toasted and the screen stays put.
 */
package com.telmevia.lms.projects

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.Button
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.navigation.NavigationView
import com.google.android.material.tabs.TabLayout
import com.google.android.material.textfield.TextInputLayout
import com.telmevia.lms.App
import com.telmevia.lms.CrmServerRule
import com.telmevia.lms.R
import com.telmevia.lms.features.mainpage.MainPageActivity
import com.telmevia.lms.features.projects.ProjectsFragment
import com.telmevia.lms.features.projects.form.AddProjectFragment
import com.telmevia.lms.features.projects.form.EditProjectFragment
import com.telmevia.lms.features.projects.form.member.AddProjectMemberFragment
import com.telmevia.lms.features.projects.project.ProjectAttachmentsFragment
import com.telmevia.lms.features.projects.project.htmlview.ProjectAttachmentViewFragment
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
import org.robolectric.shadows.ShadowToast
import java.io.File

/** The projects list and its create form, and a project's page and its menu, through MainPageActivity. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp") // tall enough for every row to be laid out
class ProjectsTest {
    @get:Rule
    val crm = CrmServerRule()
    /**
     * Assigned by openList; every helper below reads it.
     */
    private lateinit var activity: MainPageActivity

    /**
     * A getter, so each read finds the screen shown now, because the nav host's primary fragment
     * changes with every navigation; either !! throws when no nav host or no shown fragment
     * exists.
     */
    private val fragment: Fragment
        get() = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!.childFragmentManager.primaryNavigationFragment!!

    /**
     * Looks the id up only inside the current fragment's view; requireView throws while that view
     * does not exist yet.
     */
    private fun <T : View> view(id: Int): T = fragment.requireView().findViewById(id)
    /**
     * Runs every task queued on the paused main looper, so work posted by a click is done before
     * the next assert.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    /**
     * Returns performClick's result, but only after idle has run.
     */
    private fun click(id: Int) = view<View>(id).performClick().also { idle() }
    /**
     * The toolbar menu can be filled after the fragment appears, so this waits until the item
     * exists before returning it.
     */
    private fun menuItem(id: Int) = activity.findViewById<Toolbar>(R.id.toolbar).menu.let { m -> waitFor { m.findItem(id) != null }; m.findItem(id) }
    /**
     * Asserts that the item is visible and that performIdentifierAction handled it, so a hidden
     * item fails the test instead of being clicked anyway.
     */
    private fun clickMenu(id: Int) = assertTrue(menuItem(id).isVisible && activity.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(id, 0))
    private fun menuShows(id: Int) = menuItem(id).isVisible
    private fun toast() = ShadowToast.getTextOfLatestToast()
    /**
     * Null while the list screen is not shown or has no adapter yet, so waitFor conditions can
     * call it at any time.
     */
    private fun names() = (fragment as? ProjectsFragment)?.adapter?.items?.map { it.name }

    /** The texts shown in row [pos] of [recycler] (laid out once it is there). */
    private fun row(recycler: Int, pos: Int): List<String> {
        // A view holder exists only for laid-out positions, hence the tall screen config and this
        // wait.
        waitFor { view<RecyclerView>(recycler).findViewHolderForAdapterPosition(pos) != null }
        // Depth first: a hidden view gives nothing, a TextView its text if non-empty, a group its
        // children in order, and the post image the marker "[image]"; a row with a title, a GONE
        // subtitle and that image gives ["title", "[image]"].
        fun texts(v: View): List<String> = if (v.visibility != View.VISIBLE) emptyList() else when (v) {
            is TextView -> listOf(v.text.toString()).filter { it.isNotEmpty() }
            is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
            else -> if (v.id == R.id.postImage) listOf("[image]") else emptyList()
        }
        return texts(view<RecyclerView>(recycler).findViewHolderForAdapterPosition(pos)!!.itemView)
    }

    private fun openList(user: String) {
        // Logs in before the activity is built, so it starts with that user's session.
        crm.logIn(user)
        activity = Robolectric.buildActivity(MainPageActivity::class.java).setup().get()
        activity.findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(R.id.projectsFragment, 0)
        waitFor { fragment is ProjectsFragment }
    }

    private fun openProject(name: String, attachments: Int): ProjectAttachmentsFragment {
        // The name must be present before indexOf is used, or indexOf gives -1.
        waitFor { names()?.contains(name) == true }
        // Called only for its wait, so the row's holder is laid out before it is clicked.
        row(R.id.projectsRecycler, names()!!.indexOf(name))
        view<RecyclerView>(R.id.projectsRecycler).findViewHolderForAdapterPosition(names()!!.indexOf(name))!!.itemView.performClick()
        // Waits for the exact attachment count, which shows the page's attachments have loaded.
        waitFor { (fragment as? ProjectAttachmentsFragment)?.adapter?.items?.size == attachments }
        return fragment as ProjectAttachmentsFragment
    }

    @Test
    fun projectsListEmptyViewAndCreate() {
        // This user has no projects, so the empty view appears.
        openList("dana")
        waitFor { view<View>(R.id.projectsEmptyView).visibility == View.VISIBLE }
        clickMenu(R.id.action_add)
        waitFor { fragment is AddProjectFragment }
        // With an empty name the click sets the field error and sends nothing, checked by the
        // absence of any POST in the log.
        click(R.id.createButton)
        assertEquals(activity.getString(R.string.fill_this_field), view<TextInputLayout>(R.id.inputNameHolder).error)
        assertFalse(crm.server.requestLog.any { it.startsWith("POST /api/crm/projects/") })
        view<EditText>(R.id.inputName).setText("Robot club")
        click(R.id.createButton)
        // After creation the list holds only the new project.
        waitFor { names() == listOf("Robot club") }
        // Texts containing ".20" are dropped before comparing; the new project shows one member
        // and no materials.
        assertEquals(listOf("Robot club", "Members: 1", "Materials: 0"), row(R.id.projectsRecycler, 0).filter { !it.contains(".20") })
        assertEquals(View.GONE, view<View>(R.id.projectsEmptyView).visibility)
    }

    @Test
    fun projectsListErrorsAreToasted() {
        // The server's message text is toasted as given.
        crm.server.failNext("/api/crm/projects/", 500, "Projects are down.")
        openList("student")
        waitFor { toast() == "Projects are down." }
        clickMenu(R.id.action_add)
        waitFor { fragment is AddProjectFragment }
        // A 400 on create is toasted as given, and the form stays open for the name to be changed.
        crm.server.failNext("/api/crm/projects/", 400, "name: Too long.")
        view<EditText>(R.id.inputName).setText("Robot club")
        click(R.id.createButton)
        waitFor { toast() == "name: Too long." }
        assertTrue(fragment is AddProjectFragment)
    }

    @Test
    fun projectPageShowsAttachmentsAndPosts() {
        openList("student")
        waitFor { names()?.contains("Solar system model") == true }
        // containsAll, because the row holds more texts than these three.
        assertTrue(row(R.id.projectsRecycler, 0).containsAll(listOf("Solar system model", "Members: 2", "Materials: 5")))
        val page = openProject("Solar system model", 5)
        // The page's members adapter lists the two members in this order.
        assertEquals(listOf("Aida Nurlanova", "Timur Bekov"), page.membersAdapter.items.map { it.name })
        assertEquals(listOf("Timur Bekov"), row(R.id.membersRecycler, 1))
        // drop(3) removes the first three texts of each row, leaving the content; the five rows
        // are a file, a video link, a web link, an image post and a long note.
        val shown = (0 until 5).map { row(R.id.attachmentsRecycler, it).drop(3) }
        assertEquals(listOf("The plan", "plan.txt"), shown[0]) // file
        assertEquals(listOf("How to paint planets", "https://www.youtube.com/watch?v=example"), shown[1])
        assertEquals(listOf("Planet sizes", "https://www.example.org/planet-sizes"), shown[2])
        assertEquals(listOf("First sketch", "[image]"), shown[3])
        // The long note is cut short and followed by a Read more button.
        assertTrue(shown[4].first().startsWith("I will bring the foam balls"))
        assertEquals("Read more", shown[4].last())

        // a tap on the link opens its address
        view<RecyclerView>(R.id.attachmentsRecycler).findViewHolderForAdapterPosition(2)!!.itemView.findViewById<View>(R.id.postButton).performClick()
        // The post button on row 2 starts an ACTION_VIEW with the link as its data.
        val link = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW to "https://www.example.org/planet-sizes", link.action to link.dataString)

        // Read more on the note row opens its full text in a page of its own.
        view<RecyclerView>(R.id.attachmentsRecycler).findViewHolderForAdapterPosition(4)!!.itemView.findViewById<View>(R.id.readMoreButton).performClick()
        waitFor { fragment is ProjectAttachmentViewFragment }
        // Checked through the WebView shadow's last loadDataWithBaseURL call.
        assertTrue(shadowOf(view<WebView>(R.id.webView)).lastLoadDataWithBaseURL.data.contains("foam balls"))
        // Going back shows the page again with its five attachments.
        activity.onBackPressed()
        waitFor { (fragment as? ProjectAttachmentsFragment)?.adapter?.items?.size == 5 }

        click(R.id.postAttachmentButton) // first tap shows the note form
        view<EditText>(R.id.attachmentText).setText("Paint Jupiter on Friday")
        click(R.id.postAttachmentButton)
        // Posting the note returns to the list and shows the success toast.
        waitFor { fragment is ProjectsFragment }
        assertEquals("Attachment sent successfully", toast())

        // a photo and a file, each picked through its document intent
        for ((tab, file) in listOf(1 to "sketch2.png", 2 to "notes.txt")) {
            // Expected count is 4 + tab + 1: 5 at the start plus the note gives 6 on the first
            // round (tab 1), and the photo added then gives 7 on the second (tab 2).
            openProject("Solar system model", 4 + tab + 1)
            click(R.id.postAttachmentButton)
            // Tab 1 is the photo tab and tab 2 the file tab, as the picker actions checked below
            // show.
            view<TabLayout>(R.id.attachmentTypesTabs).getTabAt(tab)!!.select()
            idle()
            click(R.id.selectFileButton)
            // The select button starts an intent for a result that carries the real picker intent
            // in EXTRA_INTENT.
            val request = shadowOf(activity).nextStartedActivityForResult.intent
            val picker = request.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
            assertEquals(if (tab == 1) Intent.ACTION_PICK else Intent.ACTION_OPEN_DOCUMENT, picker.action)
            // Writes an actual file, so the content URI returned below can be read.
            val f = File(activity.getExternalFilesDir(null), "files/$file").apply { parentFile!!.mkdirs(); writeText("content of $file") }
            val uri = FileProvider.getUriForFile(activity, "com.telmevia.lms.provider", f)
            // Returns RESULT_OK with the file's URI as data, as a picker would.
            shadowOf(activity).receiveResult(request, Activity.RESULT_OK, Intent().setData(uri))
            idle()
            // The chosen file's name is shown before sending.
            assertEquals(file, view<TextView>(R.id.selectedFileName).text.toString())
            click(R.id.postAttachmentButton)
            waitFor { fragment is ProjectsFragment }
        }
        // 8 = 5 at the start + the note + the photo + the file.
        openProject("Solar system model", 8)
        // Newest first: the file, then the photo, then the note.
        assertEquals(listOf("notes.txt"), row(R.id.attachmentsRecycler, 0).drop(3))
        assertEquals(listOf("[image]"), row(R.id.attachmentsRecycler, 1).drop(3))
        assertEquals(listOf("Paint Jupiter on Friday"), row(R.id.attachmentsRecycler, 2).drop(3))
    }

    @Test
    fun projectMenuEditAddMemberDeleteLeave() {
        openList("student")
        openProject("Solar system model", 5)
        // On this project the menu offers delete but not leave; on the second project below it is
        // the other way round.
        assertTrue(menuShows(R.id.action_delete_project))
        assertFalse(menuShows(R.id.action_leave_project))

        clickMenu(R.id.action_edit_project)
        waitFor { fragment is EditProjectFragment }
        // The edit form opens prefilled with the current name.
        assertEquals("Solar system model", view<EditText>(R.id.inputName).text.toString())
        view<EditText>(R.id.inputName).setText("Planets model")
        click(R.id.createButton)
        waitFor { fragment is ProjectAttachmentsFragment }
        // Saving returns to the page and renames the cached project 1 as well.
        assertEquals("Planets model", App.coursePrefs.getProject(1)!!.name)

        clickMenu(R.id.action_add_member)
        // Waits for the form and for both group mates in the spinner.
        waitFor { fragment is AddProjectMemberFragment && view<Spinner>(R.id.memberSpinner).count == 2 }
        val spinner = view<Spinner>(R.id.memberSpinner)
        assertEquals(listOf("Timur Bekov", "Dana Serikova"), (0 until 2).map { spinner.getItemAtPosition(it).toString() })
        // Picks the second mate; after adding, the member count goes from 2 to 3.
        spinner.setSelection(1)
        click(R.id.addButton)
        waitFor { (fragment as? ProjectAttachmentsFragment)?.membersAdapter?.items?.size == 3 }

        // Back on the list, the new name and the new member count both show.
        activity.onBackPressed()
        waitFor { names() == listOf("Planets model", "School newspaper") }
        assertTrue(row(R.id.projectsRecycler, 0).contains("Members: 3"))

        // a refused delete or leave is shown and keeps the page and the cached project
        openProject("Planets model", 5)
        // Fails only the next request whose path matches project 1, so the second delete goes
        // through with 204.
        crm.server.failNext("/projects/1/", 403, "Not allowed now.")
        clickMenu(R.id.action_delete_project)
        waitFor { toast() == "Not allowed now." }
        // A refused delete keeps both the open page and the cached project.
        assertTrue(fragment is ProjectAttachmentsFragment && App.coursePrefs.getProject(1) != null)
        clickMenu(R.id.action_delete_project)
        // The second delete succeeds and drops the project from the list.
        waitFor { names() == listOf("School newspaper") }
        assertTrue("DELETE /api/crm/projects/1/ 204" in crm.server.requestLog)

        openProject("School newspaper", 1)
        assertFalse(menuShows(R.id.action_delete_project))
        assertTrue(menuShows(R.id.action_leave_project))
        // Leaving is also a DELETE on the project's path, so the same failNext pattern applies to
        // project 2.
        crm.server.failNext("/projects/2/", 500, "Try again later.")
        clickMenu(R.id.action_leave_project)
        waitFor { toast() == "Try again later." }
        assertTrue(fragment is ProjectAttachmentsFragment && App.coursePrefs.getProject(2) != null)
        clickMenu(R.id.action_leave_project)
        // After leaving its only remaining project the user sees the empty list again.
        waitFor { fragment is ProjectsFragment && view<View>(R.id.projectsEmptyView).visibility == View.VISIBLE }
        assertTrue("DELETE /api/crm/projects/2/ 204" in crm.server.requestLog)
    }

    @Test
    fun projectPageErrorsAreToasted() {
        openList("student")
        // Set before the project is opened, so its attachments request fails.
        crm.server.failNext("/attachments/", 500, "Attachments are down.")
        waitFor { names()?.contains("School newspaper") == true }
        // Called only for its wait, so row 1 is laid out before it is clicked.
        row(R.id.projectsRecycler, 1)
        view<RecyclerView>(R.id.projectsRecycler).findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        waitFor { toast() == "Attachments are down." }
        // The failed load is toasted and the page stays open.
        assertTrue(fragment is ProjectAttachmentsFragment)

        // a photo sent with no photo picked: the server's answer is shown and the page stays
        click(R.id.postAttachmentButton)
        // The photo tab is sent with nothing picked; the request still goes out and the server's
        // error is toasted.
        view<TabLayout>(R.id.attachmentTypesTabs).getTabAt(1)!!.select()
        idle()
        click(R.id.postAttachmentButton)
        waitFor { toast() == "file: No file was submitted." }
        assertTrue(fragment is ProjectAttachmentsFragment)

        // no group mates loaded: adding asks for a member and stays on the form
        crm.server.failNext("/groups/mates/")
        clickMenu(R.id.action_add_member)
        // Waits for the failed mates request in the log, so the failure has happened before the
        // add button is tapped.
        waitFor { fragment is AddProjectMemberFragment && crm.server.requestLog.any { it.startsWith("GET /api/crm/groups/mates/ 500") } }
        idle()
        click(R.id.addButton)
        // With nothing selected, the add button only asks for a member and sends nothing.
        assertEquals(activity.getString(R.string.please_select_a_member), toast())
        assertTrue(fragment is AddProjectMemberFragment)
    }
}
