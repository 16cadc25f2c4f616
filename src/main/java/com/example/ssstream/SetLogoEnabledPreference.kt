/*
 * Writes the logo-enabled flag into mutable preferences, replacing any earlier value.
 */
package com.example.ssstream

import androidx.datastore.preferences.core.MutablePreferences

internal fun setLogoEnabledPreference(
    preferences: MutablePreferences,
    enabled: Boolean
) {
    preferences[SettingsManager.LOGO_ENABLED] = enabled
}
