/*
 * Wraps the login screen's state holders and helpers in an object usable wherever a no-argument
 * callback is expected.
 */
package com.example.ssstream

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.navigation.NavController
import kotlinx.coroutines.CoroutineScope

/**
 * The state holders themselves are kept, not their values, so each invoke sees whatever they hold
 * at that moment.
 */
class LoginButtonAction(       // same parameters as loginButtonClick
    val scope: CoroutineScope,
    val email: MutableState<String>,
    val password: MutableState<String>,
    val showPassword: MutableState<Boolean>,
    val rememberMe: MutableState<Boolean>,
    val hardwareId: State<String>,
    val errorMessage: MutableState<String>,
    val showErrorDialog: MutableState<Boolean>,
    val isLoading: MutableState<Boolean>,
    val pendingState: MutableState<Boolean>,
    val settings: SettingsManager,
    val context: Context,
    val nav: NavController,
    val visibleState: MutableState<String?>
) : () -> Unit {
    /**
     * The argument order must match loginButtonClick exactly, since several parameters share a
     * type and a swap would still compile.
     */
    override fun invoke() = loginButtonClick(
        scope, email, password, showPassword, rememberMe, hardwareId, errorMessage, showErrorDialog, isLoading, pendingState, settings, context, nav, visibleState
    )
}
