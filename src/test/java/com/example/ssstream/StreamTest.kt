/*
 * Drives the stream screen with a loopback TCP listener as the RTMP server, switching check_status
 * answers through app.statuses between steps. Settings are saved before launchOnStreamScreen so
 * the screen opens with them, and the count of accepted connections tells a first connection from
 * a restart.
 */
package com.example.ssstream

import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import androidx.test.ext.junit.runners.AndroidJUnit4
import java.net.InetAddress
import java.net.ServerSocket
import java.util.concurrent.atomic.AtomicInteger
import kotlin.concurrent.thread
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class StreamTest {
    @get:Rule val app = AppRule("check_status" to "unknown")

    private fun absent(text: String) = app.compose.onAllNodesWithText(text).fetchSemanticsNodes().isEmpty()

    @Test
    fun startIsLicenceCheckedThenGoesLiveOverTcpAndRestartsOnANewResolution() {
        // The RTMP server: a TCP listener that reads what it is sent.
        val listener = ServerSocket(0, 50, InetAddress.getLoopbackAddress())
        val connections = AtomicInteger()
        thread(isDaemon = true) {
            while (true) {
                // Closing the listener makes accept throw, which ends this loop.
                val socket = runCatching { listener.accept() }.getOrNull() ?: break
                connections.incrementAndGet()
                // Each connection is drained on its own daemon thread, so the sender's writes
                // never stall on a full buffer.
                thread(isDaemon = true) { runCatching { socket.getInputStream().use { val b = ByteArray(65536); while (it.read(b) >= 0) Unit } } }
            }
        }
        runBlocking { app.settings.saveRtmpUrl("rtmp://127.0.0.1:${listener.localPort}/live"); app.settings.saveStreamKey("key") }
        app.launchOnStreamScreen()

        app.statuses["check_status"] = "pending"
        app.click("Start")
        app.waitForToast("Your License Expired")
        // A pending answer must leave the stream idle, with neither LIVE nor Connecting... shown.
        assertTrue(absent("LIVE") && absent("Connecting..."))

        app.statuses["check_status"] = "success"
        app.click("Start")
        app.waitFor("LIVE")
        // One connection so far, so the refused Start opened none.
        assertEquals(1, connections.get())
        app.waitFor("6144 kbps")

        // A new resolution while live must stop the stream and then open a second connection.
        runBlocking { app.settings.saveResolution(1280, 720) }
        app.compose.waitUntil(10_000) { absent("LIVE") }
        app.compose.mainClock.advanceTimeBy(1000) // startStreamAfterRestart waits 500 ms
        app.compose.waitUntil(10_000) { connections.get() == 2 }
        app.waitFor("LIVE")
        app.click("Stop")
        app.waitFor("Start")
        listener.close()
    }

    @Test
    fun tickerFollowsItsSwitchAndLogOutReturnsToLogin() {
        runBlocking { app.settings.saveTickerText("Breaking news"); app.settings.saveTickerEnabled(true) }
        app.launchOnStreamScreen()
        app.waitFor("Breaking news")
        // The first toggleable node is taken to be the ticker switch.
        app.compose.onAllNodes(isToggleable())[0].performClick()
        app.compose.waitUntil(10_000) { absent("Breaking news") }
        // The switch writes through to settings, not only to the screen.
        assertFalse(runBlocking { app.settings.isTickerEnabled.first() })
        app.click("Log out")
        app.waitFor("Create an account")
        assertFalse(runBlocking { app.settings.isLoggedIn.first() })
    }
}
