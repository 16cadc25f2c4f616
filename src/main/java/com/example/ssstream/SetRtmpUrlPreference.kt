/*
 * Writes the RTMP URL string into mutable preferences, replacing any earlier value.
 */
package com.example.ssstream

import androidx.datastore.preferences.core.MutablePreferences

internal fun setRtmpUrlPreference(
    preferences: MutablePreferences,
    url: String
) {
    preferences[SettingsManager.RTMP_URL] = url
}
