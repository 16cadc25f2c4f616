/*
 * Sends the entered email, password and hardware id to the login endpoint, then either navigates
 * to the main screen or puts an error message in a dialog. Results reach the caller only through
 * its state holders, since the function returns nothing. isLoading is cleared on every exit path,
 * so a spinner set before the call is always turned off.
 */
package com.example.ssstream

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.navigation.NavController

suspend fun performLogin(
    settings: SettingsManager,
    nav: NavController,
    email: MutableState<String>,
    password: MutableState<String>,
    hardwareId: State<String>,
    errorMessage: MutableState<String>,
    showErrorDialog: MutableState<Boolean>,
    isLoading: MutableState<Boolean>
) {
    try {
        // The state values are read once here, so edits made while the request is in flight do not
        // change it.
        val response = apiService.login(
            email.value,
            password.value,
            hardwareId.value
        )

        if (response.isSuccessful) {
            val body = response.body()
            // A null body gives a null status, which falls to the else branch and shows "Login
            // Failed: null".
            when (body?.status) {
                "success" -> {
                    settings.setLoggedIn(true)
                    // Popping up to and including login removes it from the back stack, so Back
                    // from main does not return to the form.
                    nav.navigate("main") { popUpTo("login") { inclusive = true } }
                }
                "pending" -> {
                    errorMessage.value = "Waiting for Admin Approval\n\nContact Us:\nEmail: support@mail.example"
                    showErrorDialog.value = true
                }
                "blocked" -> {
                    errorMessage.value = "Account Blocked"
                    showErrorDialog.value = true
                }
                "device_mismatch" -> {
                    errorMessage.value = "Login not allowed from this device"
                    showErrorDialog.value = true
                }
                "wrong_password" -> {
                    errorMessage.value = "Incorrect Password"
                    showErrorDialog.value = true
                }
                "missing_fields" -> {
                    errorMessage.value = "Please fill all fields"
                    showErrorDialog.value = true
                }
                "not_found" -> {
                    errorMessage.value = "User not found"
                    showErrorDialog.value = true
                }
                else -> {
                    errorMessage.value = "Login Failed: ${body?.status}"
                    showErrorDialog.value = true
                }
            }
        } else {
            // A non-2xx reply such as 500 shows "Server error: 500" without reading the body.
            errorMessage.value = "Server error: ${response.code()}"
            showErrorDialog.value = true
        }

    } catch (e: Exception) {
        // A null exception message shows as "Error: null".
        errorMessage.value = "Error: ${e.message}"
        showErrorDialog.value = true
    } finally {
        isLoading.value = false
    }
}
