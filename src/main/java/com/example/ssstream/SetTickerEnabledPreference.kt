/*
 * Writes the ticker-enabled flag into mutable preferences, replacing any earlier stored value.
 */
package com.example.ssstream

import androidx.datastore.preferences.core.MutablePreferences

internal fun setTickerEnabledPreference(
    preferences: MutablePreferences,
    enabled: Boolean
) {
    preferences[SettingsManager.TICKER_ENABLED] = enabled
}
