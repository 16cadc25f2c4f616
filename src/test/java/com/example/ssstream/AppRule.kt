/*
 * Gives the UI tests a running app under Robolectric whose account server is a MockWebServer, plus
 * helpers that wait for text, click, type and read toasts. RuleChain puts setup outside the
 * compose rule, so the store is cleared and the server is listening before composition, and the
 * server shuts down after it. Each helper waits up to ten seconds, so a test fails on timeout
 * rather than hanging.
 */
package com.example.ssstream

import android.provider.Settings
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.datastore.preferences.core.edit
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.test.StandardTestDispatcher
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.rules.ExternalResource
import org.junit.rules.RuleChain
import org.junit.rules.TestRule
import org.junit.runner.Description
import org.junit.runners.model.Statement
import org.robolectric.shadows.ShadowToast

/**
 * The app as a test runs it: the device's ANDROID_ID set, the settings store emptied, apiService
 * pointed at this test's own account server, which answers each api/<name>.php with the status
 * that [statuses] holds for <name> (404 for none), and [launch] starting MainActivity.
 */
@OptIn(ExperimentalTestApi::class)
class AppRule(vararg replies: Pair<String, String>) : TestRule {
    /**
     * The map is read at each request, so a test can change a reply between taps.
     */
    val statuses = mutableMapOf(*replies)
    val server = MockWebServer()
    // Effects resume on the test's main thread, as they do on the device's main thread.
    val compose = createEmptyComposeRule(StandardTestDispatcher())
    val context get() = ApplicationProvider.getApplicationContext<android.app.Application>()
    /**
     * Each read makes a new manager over the same store, so it always sees what the app wrote.
     */
    val settings get() = SettingsManager(context)

    private val setup = object : ExternalResource() {
        override fun before() {
            Settings.Secure.putString(context.contentResolver, Settings.Secure.ANDROID_ID, "device-1")
            // Emptying the store keeps the login flag and settings from carrying over between
            // tests.
            runBlocking { context.dataStore.edit { it.clear() } }
            server.dispatcher = object : Dispatcher() {
                override fun dispatch(request: RecordedRequest): MockResponse {
                    // "/api/login.php" maps to the key login; with login set to pending, the body
                    // is {"status":"pending"}, and a missing key gives 404.
                    val status = statuses[request.path!!.removePrefix("/api/").removeSuffix(".php")] ?: return MockResponse().setResponseCode(404)
                    return MockResponse().setBody("{\"status\":\"$status\"}")
                }
            }
            server.start()
            apiBaseUrl = server.url("/").toString()
        }

        override fun after() = server.shutdown()
    }

    /**
     * setup wraps compose, so it runs first and tears down last.
     */
    override fun apply(base: Statement, description: Description): Statement = RuleChain.outerRule(setup).around(compose).apply(base, description)

    fun launch(): ActivityScenario<MainActivity> = ActivityScenario.launch(MainActivity::class.java)

    fun waitFor(text: String) = compose.waitUntil(10_000) { compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    fun click(text: String) {
        waitFor(text)
        // Restricting the match to clickable nodes picks the button when the same text also
        // appears as a plain label.
        compose.onNode(hasText(text) and hasClickAction()).performClick()
    }

    fun type(label: String, text: String) = compose.onNode(hasText(label) and hasSetTextAction()).performTextInput(text)

    fun waitForToast(text: String) = compose.waitUntil(10_000) { ShadowToast.getTextOfLatestToast() == text }

    /** Logged in, so the splash goes on to the stream screen while the status is neither pending nor blocked. */
    fun launchOnStreamScreen(): ActivityScenario<MainActivity> {
        // The flag is stored before launch, so the splash already sees a logged-in user.
        runBlocking { settings.setLoggedIn(true) }
        return launch().also { waitFor("Start") }
    }
}
