/*
 * Writes the ticker text into mutable preferences, replacing any earlier value.
 */
package com.example.ssstream

import androidx.datastore.preferences.core.MutablePreferences

internal fun setTickerTextPreference(
    preferences: MutablePreferences,
    ticker: String
) {
    preferences[SettingsManager.TICKER] = ticker
}
