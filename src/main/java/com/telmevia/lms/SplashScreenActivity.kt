/*
 * Shows the splash layout and, when launched with extras containing "google.message_id", replaces
 * mainPrefs.notifications with a new TimestampedData built from the same data. After runAfter's
 * 700 delay from onStart, it opens LoginActivity and finishes itself.
 */
package com.telmevia.lms

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.telmevia.lms.extensions.runAfter
import com.telmevia.lms.features.login.LoginActivity
import com.telmevia.lms.models.util.TimestampedData

class SplashScreenActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.page_splash)

        // launched from an FCM notification
        intent.extras?.let {
            if (it.containsKey("google.message_id")) {
                App.mainPrefs.notifications = TimestampedData(App.mainPrefs.notifications.data)
            }
        }
    }

    override fun onStart() {
        super.onStart()

        runAfter(700) {
            openAuthAndFinish()
        }
    }

    private fun openAuthAndFinish() {
        startActivity(Intent(this, LoginActivity::class.java))
        // finish removes the splash from the back stack, so pressing Back on the login screen does
        // not return here.
        finish()
    }

}
