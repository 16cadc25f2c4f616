package com.example.ssstream

import androidx.navigation.NavController
import kotlinx.coroutines.CoroutineScope

internal class SettingsLogoutNavigation(
    private val settings: SettingsManager,
    private val nav: NavController,
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        // The flag is already false before the login screen appears.
        settings.setLoggedIn(false)
        // Clear the whole back stack so the login screen becomes the root
        nav.navigate("login") {
            popUpTo(0) { inclusive = true }
        }
    }
}
