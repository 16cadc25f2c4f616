/*
 * Hands the logo enabled flag to SettingsManager's suspending save.
 */
package com.example.ssstream

internal suspend fun persistLogoEnabled(
    settings: SettingsManager,
    enabled: Boolean
) {
    settings.saveLogoEnabled(enabled)
}
