/*
 * Checks ApiService's wire format against a MockWebServer: each call must POST a url-encoded form
 * to api/<name>.php, and the JSON status must come back in the body. start points apiBaseUrl at
 * the server before each test, which rebuilds apiService for that port; every reply is queued
 * before the call that consumes it.
 */
package com.example.ssstream

import androidx.test.ext.junit.runners.AndroidJUnit4
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class ApiServiceTest {
    private val server = MockWebServer()

    @Before
    fun start() {
        server.start()
        apiBaseUrl = server.url("/").toString()
    }

    @After
    fun stop() = server.shutdown()

    private fun reply(body: String) = server.enqueue(MockResponse().setBody(body))

    /**
     * Requests are taken in arrival order, so each check must follow the call that made it; any
     * charset suffix after ';' is ignored.
     */
    private fun sent(path: String, form: String) {
        val request = server.takeRequest()
        assertEquals("POST /api/$path HTTP/1.1", request.requestLine)
        assertEquals("application/x-www-form-urlencoded", request.getHeader("Content-Type")!!.substringBefore(';'))
        assertEquals(form, request.body.readUtf8())
    }

    @Test
    fun eachCallPostsItsFormAndReadsTheStatus() = runBlocking {
        reply("{\"status\":\"success\"}")
        assertEquals("success", apiService.register("Ann", "Ann TV", "+1 555", "ann@mail.example", "p&w", "device-1").body()!!.status)
        // The form is percent-encoded: the space in "Ann TV" becomes %20, + becomes %2B, @ becomes
        // %40, and the & in the password becomes %26, so it can't split the fields.
        sent("register.php", "name=Ann&channel_name=Ann%20TV&whatsapp=%2B1%20555&email=ann%40mail.example&password=p%26w&hardware_id=device-1")
        reply("{\"status\":\"wrong_password\"}")
        assertEquals("wrong_password", apiService.login("ann@mail.example", "pw", "device-1").body()!!.status)
        sent("login.php", "email=ann%40mail.example&password=pw&hardware_id=device-1")
        reply("{\"status\":\"pending\"}")
        assertEquals("pending", apiService.checkStatus("device-1").body()!!.status)
        sent("check_status.php", "hardware_id=device-1")
    }

    @Test
    fun anErrorCodeAndAnEmptyBodyReachTheCallersAsTheyExpect() = runBlocking {
        server.enqueue(MockResponse().setResponseCode(500))
        val failed = apiService.login("a", "b", "c")
        assertFalse(failed.isSuccessful)
        assertEquals(500, failed.code())
        assertNull(failed.body())
        // Retrofit gives no body for a 204 reply, so callers receive null without Gson reading
        // anything.
        server.enqueue(MockResponse().setResponseCode(204))
        assertNull(apiService.checkStatus("c").body())
    }
}
