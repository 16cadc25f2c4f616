/*
 * Writes the stream key string into mutable preferences, replacing any earlier value.
 */
package com.example.ssstream

import androidx.datastore.preferences.core.MutablePreferences

internal fun setStreamKeyPreference(
    preferences: MutablePreferences,
    key: String
) {
    preferences[SettingsManager.STREAM_KEY] = key
}
