/*
 * Turns a Login tap into a coroutine: the flag is set on the calling thread before launch, so a
 * second tap meets a disabled button.
 */
package com.example.ssstream

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.navigation.NavController
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The Login button's click: shows loading, then logs in within the screen's scope. performLogin
 * clears the loading flag on every path.
 */
fun loginButtonClick(
    scope: CoroutineScope,
    email: MutableState<String>,
    password: MutableState<String>,
    showPassword: MutableState<Boolean>,
    rememberMe: MutableState<Boolean>,
    hardwareId: State<String>,
    errorMessage: MutableState<String>,
    showErrorDialog: MutableState<Boolean>,
    isLoading: MutableState<Boolean>,
    pendingState: MutableState<Boolean>,
    settings: SettingsManager,
    context: Context,
    nav: NavController,
    visibleState: MutableState<String?>
) {
    isLoading.value = true
    // launch returns at once; the login runs in the screen's scope and is cancelled with it when
    // the screen leaves composition.
    scope.launch {
        performLogin(settings, nav, email, password, hardwareId, errorMessage, showErrorDialog, isLoading)
    }
}
