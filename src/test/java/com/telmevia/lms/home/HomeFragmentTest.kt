/*
 * Checks the Home screen of MainPageActivity against the seeded data of CrmServerRule. It covers
 * courses grouped by period, the homework list, the four shortcut buttons, opening a course, and
 * what both lists do when their loads fail. It uses the shared helpers startMain, shown, tap and
 * texts, so rows are compared as visible texts in layout order.
 */
package com.telmevia.lms.home

import android.view.View
import com.telmevia.lms.CrmServerRule
import com.telmevia.lms.R
import com.telmevia.lms.courses.shown
import com.telmevia.lms.courses.startMain
import com.telmevia.lms.courses.tap
import com.telmevia.lms.courses.texts
import com.telmevia.lms.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp")
class HomeFragmentTest {
    @get:Rule
    val crm = CrmServerRule()

    @Test
    fun homeShowsCoursesByPeriodAndHomeworksAndOpensShortcutsAndCourses() {
        val act = startMain(crm)
        val courses = act.findViewById<View>(R.id.coursesRecycler)
        // The list fills in after loading. Geometry is in the last period, so its presence means
        // every period has been bound.
        waitFor { courses.texts().contains("Geometry") }
        // Each period adds its name and year. Then each course adds its name and teacher, and a
        // period with no courses adds a placeholder line instead.
        assertEquals(listOf("Autumn term", "2024", "Algebra", "Teacher: Marat Sadykov", "Physics", "Teacher: Elena Kim",
            "Informatics", "Teacher: Marat Sadykov", "Spring term", "2025", "No courses in this period",
            "Whole year", "2023", "Geometry", "Teacher: Marat Sadykov"), courses.texts())
        val homeWorks = act.findViewById<View>(R.id.homeWorksRecycler)
        waitFor { homeWorks.texts().isNotEmpty() }
        // Each homework row gives course, task and deadline in that order.
        assertEquals(listOf("Algebra", "Systems by substitution", "24.09.2024 23:59"), homeWorks.texts().take(3))
        // windowed(3) finds the physics homework anywhere in the list, with a tilde standing for
        // no deadline.
        assertTrue(homeWorks.texts().windowed(3).contains(listOf("Physics", "Lab report: speed", "~")))

        for ((button, destination) in listOf(R.id.shortcutCalendar to R.id.calendarFragment, R.id.shortcutNews to R.id.newsFragment,
            R.id.shortcutProjects to R.id.projectsFragment, R.id.shortcutProfile to R.id.profileFragment)) {
            // Each shortcut is pressed from a freshly shown Home, and back must return to Home
            // before the next shortcut is tried.
            act.shown(R.id.nav_home).findViewById<View>(button).performClick()
            act.shown(destination)
            act.onBackPressedDispatcher.onBackPressed()
        }

        act.shown(R.id.nav_home).findViewById<View>(R.id.coursesRecycler).tap("Physics")
        // Tapping a course opens the course page with that course's name.
        assertEquals(listOf("Physics"), act.shown(R.id.courseMainFragment).findViewById<View>(R.id.courseName).texts())
    }

    @Test
    fun failedLoadsShowTheirErrors() {
        crm.server.failNext("/academic_periods/", detail = "Courses are down.")
        crm.server.failNext("/homeworks/", detail = "Homeworks are down.")
        val act = startMain(crm)
        // Two toasts show that each failed load was reported on its own, not just the first.
        waitFor { ShadowToast.shownToastCount() == 2 }
        assertTrue(ShadowToast.showedToast("Courses are down.") && ShadowToast.showedToast("Homeworks are down."))
        // Both progress indicators must be hidden after a failure, not only after a successful
        // load.
        assertEquals(View.GONE, act.findViewById<View>(R.id.coursesProgress).visibility)
        assertEquals(View.GONE, act.findViewById<View>(R.id.homeWorksProgress).visibility)
    }
}
