package com.example.ssstream

import android.provider.Settings
import androidx.datastore.preferences.core.edit
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.rules.ExternalResource

/**
 * Runs before MainActivity starts: the device's ANDROID_ID set, the settings store emptied, and
 * apiService pointed at this test's own account server, which answers each api/<name>.php with
 * the status that [statuses] holds for <name> (a test may change them).
 */
class AppRule(vararg statuses: Pair<String, String>) : ExternalResource() {
    val statuses = mutableMapOf(*statuses)
    val server = MockWebServer()
    val context get() = ApplicationProvider.getApplicationContext<android.app.Application>()
    val settings get() = SettingsManager(context)

    override fun before() {
        Settings.Secure.putString(context.contentResolver, Settings.Secure.ANDROID_ID, "device-1")
        runBlocking { context.dataStore.edit { it.clear() } }
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                val status = statuses[request.path!!.removePrefix("/api/").removeSuffix(".php")] ?: return MockResponse().setResponseCode(404)
                return MockResponse().setBody("{\"status\":\"$status\"}")
            }
        }
        server.start()
        apiBaseUrl = server.url("/").toString()
    }

    override fun after() = server.shutdown()
}
