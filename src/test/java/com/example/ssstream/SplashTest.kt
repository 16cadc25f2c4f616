/*
 * Launches the app against canned server answers and checks where the splash leads for a new, a
 * blocked and a pending device. Each test puts its check_status answer into app.statuses before
 * app.launch(), so the answer is in place when the splash checks the device.
 */
package com.example.ssstream

import androidx.test.ext.junit.runners.AndroidJUnit4
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class SplashTest {
    /**
     * not_found is the answer unless a test replaces it; the first test relies on it for a new
     * device.
     */
    @get:Rule val app = AppRule("check_status" to "not_found")

    @Test
    fun startSavesTheHardwareIdAndTheSplashLeadsANewDeviceToLogin() {
        app.launch()
        app.waitFor("SSStream")
        app.waitFor("Create an account")
        assertEquals("device-1", runBlocking { app.settings.hardwareId.first() })
        assertEquals("hardware_id=device-1", app.server.takeRequest().body.readUtf8())
    }

    @Test
    fun blockedShowsItsMessageLogsOutAndContinuesToLogin() {
        app.statuses["check_status"] = "blocked"
        runBlocking { app.settings.setLoggedIn(true) }
        app.launch()
        app.waitFor("Your account has been blocked. Contact admin.")
        assertFalse(runBlocking { app.settings.isLoggedIn.first() })
        app.click("Continue")
        app.waitFor("Create an account")
    }

    @Test
    fun pendingShowsWaitingForApproval() {
        app.statuses["check_status"] = "pending"
        app.launch()
        app.waitFor("Waiting for Admin Approval.")
    }
}
