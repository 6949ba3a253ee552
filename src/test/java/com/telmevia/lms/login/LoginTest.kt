/*
 * Drives LoginActivity under Robolectric against the stub server held by the crm rule. Each test
 * checks what the screen shows, what App.authPrefs stores and the "METHOD path status" lines the
 * server logs. launch builds a fresh activity each time, so a later launch sees the prefs an
 * earlier one left behind. submit fills both fields and clicks the button. The last test skips the
 * UI and calls ApiBuilder.crmApi directly to check the bearer token, the single renewal after a
 * 401 and the switch of base URL.
 */
package com.telmevia.lms.login

import android.widget.Spinner
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.google.gson.Gson
import com.telmevia.lms.App
import com.telmevia.lms.CrmServerRule
import com.telmevia.lms.R
import com.telmevia.lms.api.ApiBuilder
import com.telmevia.lms.features.login.LoginActivity
import com.telmevia.lms.features.mainpage.MainPageActivity
import com.telmevia.lms.models.auth.OauthToken
import com.telmevia.lms.models.crm.AppServer
import com.telmevia.lms.stub.CrmStubServer
import com.telmevia.lms.waitFor
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import retrofit2.HttpException

/** The server list, login, and the bearer token and its renewal. */
@RunWith(RobolectricTestRunner::class)
class LoginTest {
    @get:Rule
    val crm = CrmServerRule()

    /**
     * Assigned by launch; calling spinner or submit before the first launch throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var login: LoginActivity
    /**
     * A getter rather than a stored view, so after each launch it resolves against the newest
     * activity.
     */
    private val spinner get() = login.findViewById<Spinner>(R.id.inputServer)
    /**
     * Read from Robolectric's toast shadow; null until any toast has been shown.
     */
    private val toast get() = ShadowToast.getTextOfLatestToast()

    private fun launch() {
        // setup() runs create, start, postCreate, resume and visible, so the activity's first
        // server-list request has been started when this returns.
        login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
    }

    private fun submit(username: String, password: String) {
        login.findViewById<TextInputEditText>(R.id.inputUsername).setText(username)
        login.findViewById<TextInputEditText>(R.id.inputPassword).setText(password)
        // One click does both validation and, when every check passes, the login request.
        login.findViewById<android.view.View>(R.id.loginButton).performClick()
    }

    @Test
    fun serversFromDirectoryShownStoredAndChosen() {
        // Fails only the next servers request, so the first launch shows the generic error toast
        // and the second launch loads the real list.
        crm.server.failNext("servers/")
        launch()
        waitFor { toast == "Server error." }

        launch()
        // The spinner fills only once the list response arrives, so the count is awaited rather
        // than asserted at once.
        waitFor { spinner.count == 2 }
        val names = listOf("Telmevia Demo Lyceum", "Telmevia Demo Lyceum (localhost)")
        assertEquals(names, (0 until 2).map { spinner.getItemAtPosition(it) })
        // The same names are stored in authPrefs.servers, in spinner order.
        assertEquals(names, App.authPrefs.servers.map { it.name })
        // With no choice made, the first entry (id 1) becomes the current server.
        waitFor { App.authPrefs.currentServer?.id == 1L }
        // Choosing position 1 must switch currentServer to the second stored entry, compared here
        // by baseUrl.
        spinner.setSelection(1)
        waitFor { App.authPrefs.currentServer?.baseUrl == App.authPrefs.servers[1].baseUrl }
    }

    @Test
    fun loginChecksEveryFieldRejectsWrongPasswordThenOpensMainPage() {
        // With the server list failed, currentServer stays null, so submit(" ", "") trips three
        // checks at once: no server, a username of only a space and an empty password.
        crm.server.failNext("servers/")
        launch()
        waitFor { toast == "Server error." }
        submit(" ", "")
        val fill = login.getString(R.string.fill_this_field)
        assertEquals(login.getString(R.string.select_the_server), toast)
        assertEquals(fill, login.findViewById<TextInputLayout>(R.id.inputUsernameHolder).error)
        assertEquals(fill, login.findViewById<TextInputLayout>(R.id.inputPasswordHolder).error)

        launch()
        // Also waits for currentServer, so the login below has a server to go to.
        waitFor { spinner.count == 2 && App.authPrefs.currentServer != null }
        submit("student", "wrong")
        waitFor { toast == login.getString(R.string.incorrect_username_or_password) }
        // A rejected login leaves no token stored.
        assertNull(App.authPrefs.oauthToken)

        submit("student", "student123")
        waitFor { shadowOf(login).peekNextStartedActivity() != null }
        assertEquals(MainPageActivity::class.java.name, shadowOf(login).nextStartedActivity.component!!.className)
        assertTrue(App.authPrefs.oauthToken!!.accessToken.isNotEmpty())

        // the next start skips the form
        launch()
        // With a token already stored, setup alone starts MainPageActivity and finishes the login
        // screen, so the form is never used.
        assertEquals(MainPageActivity::class.java.name, shadowOf(login).nextStartedActivity.component!!.className)
        assertTrue(login.isFinishing)
    }

    @Test
    fun crmCallsCarryBearerToChosenServerAndRenewOnce() {
        // A function reference, so each log() call reads the log as it is now rather than a copy.
        val log = crm.server::requestLog
        crm.logIn()
        runBlocking { ApiBuilder.crmApi.getOrgInfo() }
        // A single logged entry shows the call went straight through with no token request.
        assertEquals(listOf("GET /api/crm/org_info/ 200"), log())

        // a 401 is answered by one renewal and the call retried
        val old = App.authPrefs.oauthToken!!
        // Every access token now gets 401 while renewal still succeeds, so exactly one POST to the
        // token endpoint comes before the retried call.
        crm.server.expireAllAccessTokens()
        assertEquals("TDL", runBlocking { ApiBuilder.crmApi.getOrgInfo() }.shortName)
        assertNotEquals(old.accessToken, App.authPrefs.oauthToken!!.accessToken)
        // drop(1) skips the one entry from the first call.
        assertEquals(listOf("GET /api/crm/org_info/ 401", "POST /api/oauth/token/ 200", "GET /api/crm/org_info/ 200"), log().drop(1))

        // a failed renewal gives up after one try, keeping the token
        val renewed = App.authPrefs.oauthToken
        crm.server.revokeAllTokens()
        // runCatching captures the HttpException so its status code can be checked.
        val e = runCatching { runBlocking { ApiBuilder.crmApi.getOrgInfo() } }.exceptionOrNull()
        assertEquals(401, (e as HttpException).code())
        // drop(4) skips the four earlier entries, so only renewals from this call are counted:
        // one, with no repeat.
        assertEquals(1, log().drop(4).count { it.startsWith("POST /api/oauth/token/") })
        // The failed renewal leaves the previously renewed token in place instead of clearing it.
        assertEquals(renewed, App.authPrefs.oauthToken)

        // after a login to another server, calls go to that server's base_url
        val other = CrmStubServer.start()
        try {
            // Setting the server and token directly, as a login would leave them, is all the test
            // changes before the next call through the same crmApi.
            App.authPrefs.currentServer = AppServer(2, "Other", other.baseUrl, "")
            App.authPrefs.oauthToken = Gson().fromJson(other.tokenJsonFor("mate"), OauthToken::class.java)
            val before = log().size
            runBlocking { ApiBuilder.crmApi.getOrgInfo() }
            assertEquals(listOf("GET /api/crm/org_info/ 200"), other.requestLog)
            // The first server's log has not grown, so no part of the call went there.
            assertEquals(before, log().size)
        } finally {
            // Stops the second server even when an assertion above fails.
            other.stop()
        }
    }
}
