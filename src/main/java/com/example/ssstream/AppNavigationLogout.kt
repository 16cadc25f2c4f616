/*
 * Logout only clears the logged-in flag through SettingsManager.
 */
package com.example.ssstream

internal suspend fun logOut(settings: SettingsManager) {
    settings.setLoggedIn(false)
}
