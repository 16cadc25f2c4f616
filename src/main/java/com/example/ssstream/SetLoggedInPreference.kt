/*
 * Writes the login flag into mutable preferences, replacing any earlier stored value.
 */
package com.example.ssstream

import androidx.datastore.preferences.core.MutablePreferences

internal fun setLoggedInPreference(
    preferences: MutablePreferences,
    loggedIn: Boolean
) {
    preferences[SettingsManager.IS_LOGGED_IN] = loggedIn
}
