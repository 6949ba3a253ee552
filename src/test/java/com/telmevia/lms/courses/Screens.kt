package com.telmevia.lms.courses

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.navigation.findNavController
import androidx.navigation.fragment.FragmentNavigator
import com.telmevia.lms.CrmServerRule
import com.telmevia.lms.R
import com.telmevia.lms.features.mainpage.MainPageActivity
import com.telmevia.lms.waitFor
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric

/** MainPageActivity as a finished login of "student" opens it; home is its start screen. */
fun startMain(crm: CrmServerRule): MainPageActivity {
    crm.logIn("student")
    return Robolectric.buildActivity(MainPageActivity::class.java).setup().get()
}

val MainPageActivity.nav get() = findNavController(R.id.nav_host_fragment)
/**
 * The current screen is the NavHost's primary navigation fragment.
 */
val MainPageActivity.screen: Fragment
    get() = supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!.childFragmentManager.primaryNavigationFragment!!

/** The view of the screen at [destination], once its fragment has taken the last one's place. */
fun MainPageActivity.shown(destination: Int): View {
    // The destination must already be current. Only the fragment swap is waited for.
    assertEquals(destination, nav.currentDestination?.id)
    val name = (nav.currentDestination as FragmentNavigator.Destination).className
    // The destination changes before the fragment transaction runs, so the check waits for the new
    // class to be attached.
    waitFor { screen.javaClass.name == name && screen.view?.isAttachedToWindow == true }
    return screen.requireView()
}

/** The texts of the visible TextViews under this view, in order. */
fun View.texts(): List<String> = when {
    visibility != View.VISIBLE -> emptyList()
    // Empty TextViews add nothing to the list.
    this is TextView -> listOf(text.toString()).filter { it.isNotEmpty() }
    this is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).texts() }
    else -> emptyList()
}

fun View.find(text: String): TextView? = when {
    visibility != View.VISIBLE -> null
    // The match is exact. A TextView that merely contains [text] does not count.
    this is TextView -> takeIf { it.text.toString() == text }
    this is ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).find(text) }
    else -> null
}

/** Clicks what the user taps to hit [text]: the nearest clickable view holding it. */
fun View.tap(text: String) {
    waitFor { find(text) != null }
    var v: View = find(text)!!
    // The walk climbs to the nearest clickable ancestor, for example the row around a label.
    while (!v.isClickable) v = v.parent as View
    v.performClick()
}
