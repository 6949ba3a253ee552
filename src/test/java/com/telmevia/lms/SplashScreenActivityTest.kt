/*
 * Checks the launcher's timing with no stored session. Right after setup the splash screen has
 * started nothing; after 700 ms of main-looper time it has started LoginActivity and is finishing.
 */
package com.telmevia.lms

import android.app.Activity
import android.os.Looper
import com.telmevia.lms.features.login.LoginActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SplashScreenActivityTest {

    @Test
    fun launcherShowsSplashThenOpensLoginAndFinishes() {
        val app = RuntimeEnvironment.getApplication()
        // Confirms that Robolectric built the manifest's application class, App, and not a plain
        // Application.
        assertTrue(app is App)
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val launcher = Class.forName(launch.component!!.className) as Class<Activity>
        val splash = Robolectric.buildActivity(launcher, launch).setup().get()

        // Nothing has been started yet, because the switch waits on a posted delay.
        assertNull(shadowOf(splash).nextStartedActivity)
        // idleFor moves the paused looper's clock forward 700 ms and runs what became due, so the
        // delay must be at most that.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700))

        assertEquals(LoginActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
        assertTrue(splash.isFinishing)
    }
}
