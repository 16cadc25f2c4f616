/*
 * Writes width and height under two separate keys of the same mutable preferences, replacing
 * earlier values.
 */
package com.example.ssstream

import androidx.datastore.preferences.core.MutablePreferences

internal fun setResolutionPreferences(
    preferences: MutablePreferences,
    width: Int,
    height: Int
) {
    preferences[SettingsManager.WIDTH] = width
    preferences[SettingsManager.HEIGHT] = height
}
