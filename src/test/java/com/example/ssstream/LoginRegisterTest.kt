/*
 * Walks the login and register screens through each server outcome by changing AppRule's replies
 * between taps; check_status answers not_found, and the tests expect the splash to end on the
 * login screen.
 */
package com.example.ssstream

import androidx.test.ext.junit.runners.AndroidJUnit4
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class LoginRegisterTest {
    @get:Rule val app = AppRule("check_status" to "not_found")

    @Test
    fun loginShowsEachFailureInTheDialogAndSuccessOpensTheStreamScreen() {
        app.launch()
        app.waitFor("Create an account")
        app.type("Email", "user@mail.example")
        app.type("Password", "secret")
        app.statuses["login"] = "wrong_password"
        app.click("Login")
        app.waitFor("Incorrect Password")
        app.click("OK")
        // With no login reply the server answers 404, which the dialog reports as a server error.
        app.statuses.remove("login")
        app.click("Login")
        app.waitFor("Server error: 404")
        app.click("OK")
        app.statuses["login"] = "success"
        app.click("Login")
        app.waitFor("Start")
        // A successful login also persists the logged-in flag.
        assertTrue(runBlocking { app.settings.isLoggedIn.first() })
    }

    @Test
    fun registerShowsAUsedEmailAndAnAccountWaitingForApprovalReturnsToLogin() {
        app.launch()
        app.waitFor("Create an account")
        app.click("Create an account")
        app.waitFor("Channel Name")
        listOf("Name", "Channel Name", "WhatsApp", "Email", "Password").forEach { app.type(it, "x") }
        app.statuses["register"] = "email_exists"
        app.click("Register")
        app.waitFor("Email already registered")
        app.click("OK")
        app.statuses["register"] = "success"
        // After registering, the app logs in with the same form; a pending reply is expected to
        // show the toast and return to the login screen.
        app.statuses["login"] = "pending"
        app.click("Register")
        app.waitForToast("Registration Success! Wait for Admin Approval.")
        app.waitFor("Create an account")
    }
}
