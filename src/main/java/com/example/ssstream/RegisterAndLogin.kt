/*
 * Registers an account from Compose form state and, on success, logs in at once with the same
 * email, password and hardware ID. Outcomes are reported through Toasts and navigation, or by
 * writing a message and a dialog flag into the caller's state holders. The loading flag is cleared
 * at the end of every path. The small helpers below only read or write those state objects.
 */
package com.example.ssstream

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.navigation.NavController

/**
 * Must run in a coroutine. It only clears isLoading and never sets it, and it does not check the
 * inputs, so empty fields are left for the server to report. Any exception ends as an error
 * dialog.
 */
suspend fun registerAndLogin(
    settings: SettingsManager,
    context: Context,
    navController: NavController,
    name: MutableState<String>,
    channelName: MutableState<String>,
    whatsapp: MutableState<String>,
    email: MutableState<String>,
    password: MutableState<String>,
    hardwareId: State<String>,
    errorMessage: MutableState<String>,
    showErrorDialog: MutableState<Boolean>,
    isLoading: MutableState<Boolean>
) {
    try {
        val res = apiService.register(
            getRegisterName(name),
            getRegisterChannelName(channelName),
            getRegisterWhatsapp(whatsapp),
            getRegisterEmail(email),
            getRegisterPassword(password),
            getRegisterHardwareId(hardwareId)
        )
        if (res.isSuccessful) {
            // A null body gives a null status, which falls to the else branch and shows "Error:
            // null".
            when (res.body()?.status) {
                "success" -> {
                    try {
                        val loginRes = apiService.login(
                            getRegisterEmail(email),
                            getRegisterPassword(password),
                            getRegisterHardwareId(hardwareId)
                        )
                        if (loginRes.isSuccessful) {
                            when (loginRes.body()?.status) {
                                "success" -> {
                                    // Only a full login success marks the user logged in. It
                                    // replaces the register screen with main and removes register
                                    // from the back stack.
                                    settings.setLoggedIn(true)
                                    Toast.makeText(context, "Registration & Login Success!", Toast.LENGTH_LONG).show()
                                    navController.navigate("main") { popUpTo("register") { inclusive = true } }
                                }
                                "pending" -> {
                                    Toast.makeText(context, "Registration Success! Wait for Admin Approval.", Toast.LENGTH_LONG).show()
                                    // Pending, unknown and failed logins return to the previous
                                    // screen without setting the logged-in flag.
                                    navController.popBackStack()
                                }
                                "blocked" -> {
                                    // Blocked keeps the user on this screen with a dialog even
                                    // though registration itself succeeded.
                                    setRegisterError(errorMessage, "Your Account Is Blocked")
                                    setRegisterErrorDialog(showErrorDialog, true)
                                }
                                else -> {
                                    Toast.makeText(context, "Registration Success!", Toast.LENGTH_LONG).show()
                                    navController.popBackStack()
                                }
                            }
                        } else {
                            Toast.makeText(context, "Registration Success!", Toast.LENGTH_LONG).show()
                            navController.popBackStack()
                        }
                    } catch (e: Exception) {
                        // Registration already succeeded; a failed automatic login just returns to the previous screen
                        Toast.makeText(context, "Registration Success!", Toast.LENGTH_LONG).show()
                        navController.popBackStack()
                    }
                }
                "hardware_exists" -> {
                    // Each known failure status writes a fixed message and raises the dialog flag,
                    // leaving the user on the form.
                    setRegisterError(errorMessage, "This Device Is Already Activated !\n\nPlease Contact:\nsupport@mail.example")
                    setRegisterErrorDialog(showErrorDialog, true)
                }
                "email_exists" -> {
                    setRegisterError(errorMessage, "Email already registered")
                    setRegisterErrorDialog(showErrorDialog, true)
                }
                "missing_fields" -> {
                    setRegisterError(errorMessage, "Please fill all fields")
                    setRegisterErrorDialog(showErrorDialog, true)
                }
                "error" -> {
                    setRegisterError(errorMessage, "Registration Failed")
                    setRegisterErrorDialog(showErrorDialog, true)
                }
                else -> {
                    // An unknown status shows its raw value; for example, "rate_limited" gives
                    // "Error: rate_limited".
                    setRegisterError(errorMessage, "Error: ${res.body()?.status}")
                    setRegisterErrorDialog(showErrorDialog, true)
                }
            }
        } else {
            // A non-2xx response shows its code; for example, a 500 gives "Server Error: 500".
            setRegisterError(errorMessage, "Server Error: ${res.code()}")
            setRegisterErrorDialog(showErrorDialog, true)
        }
    } catch (e: Exception) {
        // This catches failures of the register call. A null exception message shows as "Error:
        // null".
        setRegisterError(errorMessage, "Error: ${e.message}")
        setRegisterErrorDialog(showErrorDialog, true)
    } finally {
        // Runs on success, error and cancellation alike, so isLoading is false once this function
        // returns or throws.
        setRegisterLoading(isLoading, false)
    }
}

/**
 * Each reader takes the value at call time, so the request uses the form contents as they were
 * when it was built.
 */
fun getRegisterName(name: MutableState<String>): String = name.value

fun getRegisterChannelName(channelName: MutableState<String>): String = channelName.value

fun getRegisterWhatsapp(whatsapp: MutableState<String>): String = whatsapp.value

fun getRegisterEmail(email: MutableState<String>): String = email.value

fun getRegisterPassword(password: MutableState<String>): String = password.value

fun getRegisterHardwareId(hardwareId: State<String>): String = hardwareId.value

/**
 * These writers assign the state holders directly, so Compose recomposes whatever reads them.
 */
fun setRegisterError(errorMessage: MutableState<String>, message: String) {
    errorMessage.value = message
}

fun setRegisterErrorDialog(showErrorDialog: MutableState<Boolean>, value: Boolean) {
    showErrorDialog.value = value
}

fun setRegisterLoading(isLoading: MutableState<Boolean>, value: Boolean) {
    isLoading.value = value
}
