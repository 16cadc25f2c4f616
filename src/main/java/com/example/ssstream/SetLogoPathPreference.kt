/*
 * Writes the logo path string into mutable preferences, replacing any earlier value.
 */
package com.example.ssstream

import androidx.datastore.preferences.core.MutablePreferences

internal fun setLogoPathPreference(
    preferences: MutablePreferences,
    path: String
) {
    preferences[SettingsManager.LOGO] = path
}
