/*
 * Follows the app's real launch path: the launcher activity comes from the package manager, and
 * the next activity is built from the intent the splash screen recorded, so the test goes wherever
 * the manifest and the splash logic lead. waitFor runs the main looper until a condition holds,
 * first for a started activity and then for a filled server spinner. describe walks the visible
 * view tree depth first and prints fields, choices and non-empty texts.
 */
package com.telmevia.lms

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.Spinner
import android.widget.TextView
import com.google.android.material.textfield.TextInputLayout
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start command (README): starts the stand-in CRM server, then the app's launcher activity
 * under Robolectric, lets it reach the login screen, prints what that screen shows and saves a
 * picture of it to target/login-screen.png. Run with `mvn -B test -Dtest=AppStart`.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {
    /**
     * The rule starts the server before the test and stops it after, and it points the app's
     * server directory setting at it.
     */
    @get:Rule
    val crm = CrmServerRule()

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val splash = Robolectric.buildActivity(Class.forName(launch.component!!.className) as Class<Activity>, launch).setup().get()
        // The splash screen starts the next activity only after a delay, so the looper runs until
        // an intent is recorded.
        waitFor { shadowOf(splash).peekNextStartedActivity() != null }
        // nextStartedActivity takes the intent off the queue; peekNextStartedActivity only looked
        // at it.
        val next = shadowOf(splash).nextStartedActivity
        @Suppress("UNCHECKED_CAST")
        val login = Robolectric.buildActivity(Class.forName(next.component!!.className) as Class<Activity>, next).setup().get()
        // The server spinner fills only after a network reply, so a non-zero count means the
        // screen is ready to print.
        waitFor { login.findViewById<Spinner>(R.id.inputServer).count > 0 }

        println("Screen: ${login.javaClass.simpleName}")
        describe(login.window.decorView, "")
        val root = login.window.decorView
        // The bitmap takes the decor view's laid-out size, since createBitmap throws on a width or
        // height of 0. Native graphics mode makes draw produce real pixels.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // The path is relative to the directory the test runs in.
        File("target/login-screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Picture: target/login-screen.png; server directory: ${crm.server.directoryUrl}")
    }

    private fun describe(view: View, indent: String) {
        // A view that is not visible is skipped along with all of its children.
        if (view.visibility != View.VISIBLE) return
        when (view) {
            is TextInputLayout -> println("$indent[field] ${view.hint}")
            is Spinner -> println("$indent[choice] " + (0 until view.count).joinToString(" | ") { "${view.getItemAtPosition(it)}" })
            is TextView -> if (view.text.isNotEmpty()) println("$indent${view.text}")
        }
        // A TextInputLayout is printed only by its hint and its children are not visited, so a
        // field is not listed twice.
        if (view is ViewGroup && view !is TextInputLayout) (0 until view.childCount).forEach { describe(view.getChildAt(it), "$indent  ") }
    }
}
