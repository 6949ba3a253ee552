package com.telmevia.lms

import android.os.Looper
import android.provider.Settings
import androidx.core.content.FileProvider
import com.google.gson.Gson
import com.telmevia.lms.models.auth.OauthToken
import com.telmevia.lms.models.crm.AppServer
import com.telmevia.lms.stub.CrmStubServer
import org.junit.rules.ExternalResource
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Starts the stand-in CRM server for a test and points the app's directory setting at it. */
class CrmServerRule : ExternalResource() {
    lateinit var server: CrmStubServer

    override fun before() {
        // FileProvider keeps the roots it first saw for the whole JVM; each test has new folders
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        server = CrmStubServer.start()
        // The app reads its server directory from this Settings.Global key.
        Settings.Global.putString(RuntimeEnvironment.getApplication().contentResolver, "lms_servers_url", server.directoryUrl)
    }

    /**
     * ExternalResource runs after() even when the test fails, so the server always stops.
     */
    override fun after() = server.stop()

    /** Stores the session a finished login of this seed user leaves behind. */
    fun logIn(username: String = "student") {
        App.authPrefs.currentServer = AppServer(1, "Test", server.baseUrl, "")
        // Parsed with Gson into OauthToken, the type the app keeps after login.
        App.authPrefs.oauthToken = Gson().fromJson(server.tokenJsonFor(username), OauthToken::class.java)
    }
}

/**
 * Runs the main looper, its clock moving on with real time, until [condition] holds: network
 * replies come back on other threads.
 */
fun waitFor(timeoutMs: Long = 10_000, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (!condition()) {
        // Throws IllegalStateException once timeoutMs has passed without the condition holding.
        check(System.currentTimeMillis() < end) { "timed out waiting" }
        // idleFor moves the looper clock 10 ms; the sleep lets replies from other threads arrive.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
        Thread.sleep(10)
    }
}
