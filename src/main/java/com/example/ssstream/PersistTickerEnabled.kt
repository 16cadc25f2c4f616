/*
 * Hands the ticker enabled flag to SettingsManager's suspending save.
 */
package com.example.ssstream

internal suspend fun persistTickerEnabled(
    settings: SettingsManager,
    enabled: Boolean
) {
    settings.saveTickerEnabled(enabled)
}
