/*
 * The splash-screen status check turns one server response into a change to the login flag and
 * either a navigation or updates to the caller's state holders. Approved or unrecognised results
 * navigate to main or login. Blocked and pending results never navigate. Instead they fill the
 * message and target screen for the caller to act on, and only the blocked result also clears the
 * login flag.
 */
package com.example.ssstream

import androidx.compose.runtime.MutableState
import androidx.navigation.NavHostController

// Asks the server for this device's account status and routes away from the splash screen accordingly.
internal suspend fun checkLoginStatus(
    settings: SettingsManager,
    nav: NavHostController,
    hardwareId: androidx.compose.runtime.State<String>,
    isBlocked: MutableState<Boolean>,
    statusMessage: MutableState<String>,
    targetScreen: MutableState<String>,
    isLoggedIn: androidx.compose.runtime.State<Boolean>
) {
    try {
        val response = apiService.checkStatus(hardwareId.value)
        val body = response.body()
        // A success status inside an error response, or a null body, does not count as approved.
        val isApproved = response.isSuccessful && body?.status == "success"
        if (isApproved) {
            settings.setLoggedIn(true)
            // The inclusive pop removes splash from the back stack, so Back from main cannot
            // return to it.
            nav.navigate("main") { popUpTo("splash") { inclusive = true } }
        } else if (body?.status == "blocked") {
            isBlocked.value = true
            statusMessage.value = "Your account has been blocked. Contact admin."
            targetScreen.value = "login"
            settings.setLoggedIn(false)
        } else if (body?.status == "pending") {
            statusMessage.value = "Waiting for Admin Approval."
            targetScreen.value = "login"
        } else {
            // An unknown status falls back to the isLoggedIn state instead of asking the user to
            // log in again.
            if (isLoggedIn.value) {
                nav.navigate("main") { popUpTo("splash") { inclusive = true } }
            } else {
                nav.navigate("login") { popUpTo("splash") { inclusive = true } }
            }
        }
    } catch (e: Exception) {
        android.util.Log.e("SSStreamDebug", "Status check error: ${e.message}")
        // Any thrown failure uses the same fallback, so a logged-in user still reaches main
        // without a reply.
        if (isLoggedIn.value) {
            nav.navigate("main") { popUpTo("splash") { inclusive = true } }
        } else {
            nav.navigate("login") { popUpTo("splash") { inclusive = true } }
        }
    }
}
