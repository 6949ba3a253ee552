/*
 * Drives the course screens of MainPageActivity under Robolectric against the server of
 * CrmServerRule. Each test starts at Home, opens the Algebra course, and uses the nav bar's next
 * and previous buttons to reach the tasks and grades screens. Each test first calls walk, which
 * starts the activity, stores it in act and returns the root view of the last screen reached. The
 * later steps then read act through the shared helpers shown, tap, find and texts. The assertions
 * compare the visible texts of the recyclers in layout order, so they follow the seed data the
 * server returns.
 */
package com.telmevia.lms.courses

import android.view.View
import com.telmevia.lms.CrmServerRule
import com.telmevia.lms.R
import com.telmevia.lms.features.mainpage.MainPageActivity
import com.telmevia.lms.models.crm.course.task.Task
import com.telmevia.lms.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/**
 * The h2000dp qualifier makes the screen tall enough for the recyclers to lay out more rows as
 * views, and texts can only read rows that exist as views.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp")
class CourseTasksAndGradesTest {
    @get:Rule
    val crm = CrmServerRule()

    private lateinit var act: MainPageActivity

    /** Home, the Algebra course, then a click on its nav bar's "next" on each of [screens]; the last one's view. */
    private fun walk(vararg screens: Int): View {
        act = startMain(crm)
        act.findViewById<View>(R.id.coursesRecycler).tap("Algebra")
        var v = act.shown(R.id.courseMainFragment)
        // The course page fills in after loading, so the walk waits for its first section before
        // pressing next.
        waitFor { v.find("Linear equations") != null }
        for (screen in screens) {
            v.findViewById<View>(R.id.nextBlock).performClick()
            v = act.shown(screen)
        }
        return v
    }

    @Test
    fun tasksBySectionCollapseOpenTheTaskAndTheNavBarMovesBetweenBlocks() {
        var v = walk(R.id.courseTasksFragment)
        waitFor { v.find("Systems of equations") != null }
        // Sections start collapsed, so a task title only appears after its section header is
        // tapped.
        assertNull(v.find("Worksheet: linear equations"))
        v.tap("Linear equations")
        waitFor { v.find("Worksheet: linear equations") != null }
        assertEquals(listOf("Worksheet: linear equations", "HW1", "10.09.2024", "Quiz: linear equations", "Q1", "13.09.2024"),
            v.findViewById<View>(R.id.tasksRecycler).texts().drop(4).take(6))
        v.tap("Systems of equations")
        // The second section is opened and the first is tapped again, so the wait below shows that
        // tapping an open section collapses it.
        v.tap("Linear equations")
        waitFor { v.find("Worksheet: linear equations") == null }

        v.tap("Systems by substitution")
        act.shown(R.id.viewTaskFragment)
        // The opened task is passed to the task screen as a serializable argument named task, and
        // its id tells which row was tapped.
        assertEquals(3L, (act.screen.requireArguments().getSerializable("task") as Task).id)
        act.onBackPressedDispatcher.onBackPressed()
        v = act.shown(R.id.courseTasksFragment)
        waitFor { v.find("Systems by substitution") != null }

        v.findViewById<View>(R.id.nextBlock).performClick()
        act.shown(R.id.courseGradesFragment)
        act.onBackPressedDispatcher.onBackPressed()
        // Back from grades must restore the tasks screen, and its previous button must then return
        // to the course page.
        act.shown(R.id.courseTasksFragment).findViewById<View>(R.id.previousBlock).performClick()
        act.shown(R.id.courseMainFragment)
    }

    @Test
    fun gradesShowEveryKindOfRowWithGradeAndMaxScore() {
        val v = walk(R.id.courseTasksFragment, R.id.courseGradesFragment)
        waitFor { v.find("Final grade: algebra") != null }
        assertEquals(listOf("Pre-test: Pre-test: algebra", "5", "10", "Worksheet: linear equations", "9", "10",
            "Quiz: linear equations", "-", "10", "Systems by substitution", "-", "10",
            "Post-test: Post-test: algebra", "-", "10", "Final grade: algebra", "87", "100"),
            v.findViewById<View>(R.id.gradesRecycler).texts())
        // Grades is the last block, so its next button is hidden but still keeps its layout space:
        // INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, v.findViewById<View>(R.id.nextBlock).visibility)
        v.findViewById<View>(R.id.previousBlock).performClick()
        act.shown(R.id.courseTasksFragment)
    }

    @Test
    fun failedGradesLoadShowsItsError() {
        // The request for grades is made to fail with a detail message, and the screen is expected
        // to show that text as a toast.
        crm.server.failNext("/grades/", detail = "Grades are down.")
        walk(R.id.courseTasksFragment, R.id.courseGradesFragment)
        waitFor { ShadowToast.getTextOfLatestToast() == "Grades are down." }
    }
}
