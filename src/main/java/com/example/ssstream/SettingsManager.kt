/*
 * Persists streaming and account settings in a Preferences DataStore and reads them back as flows.
 * Each read property maps the store's data stream to one key and substitutes a default when that
 * key is absent. The suspend save methods write through edit transactions. save writes nine keys
 * at once, while the single-value savers change one setting, or a width and height pair. Keys live
 * in the companion object, and their string names identify the stored values on disk.
 */
package com.example.ssstream

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/** The app's one Preferences DataStore, which every flow and save of SettingsManager uses. */
val Context.dataStore: DataStore<Preferences> by preferencesDataStore(name = "settings")

/**
 * Holds no settings of its own beyond the context, since the values come from the shared
 * DataStore, so separate instances read and write the same settings.
 */
class SettingsManager(private val context: Context) {

    // Expose each setting as its own Flow
    val rtmpUrl: Flow<String> = RtmpUrlFlow(context.dataStore.data)
    // Each flow maps the whole preferences stream, so it emits again after any edit, even one to
    // an unrelated key; a stored empty string reads the same as an unset key.
    val streamKey: Flow<String> = context.dataStore.data.map { it[STREAM_KEY] ?: "" }
    // With nothing saved, collectors get 6144000 for bitrate and a 1920 by 1080 resolution.
    val bitrate: Flow<Int> = context.dataStore.data.map { it[BITRATE] ?: 6144000 }
    val resolutionWidth: Flow<Int> = context.dataStore.data.map { it[WIDTH] ?: 1920 }
    val resolutionHeight: Flow<Int> = context.dataStore.data.map { it[HEIGHT] ?: 1080 }
    val tickerText: Flow<String> = context.dataStore.data.map { it[TICKER] ?: "" }
    val logoPath: Flow<String> = context.dataStore.data.map { it[LOGO] ?: "" }
    val fbToken: Flow<String> = context.dataStore.data.map { it[FB_TOKEN] ?: "" }
    // Privacy falls back to "EVERYONE" until saveFbPrivacy stores another value.
    val fbPrivacy: Flow<String> = context.dataStore.data.map { it[FB_PRIVACY] ?: "EVERYONE" }
    val isLoggedIn: Flow<Boolean> = IsLoggedInFlow(context.dataStore.data)
    val hardwareId: Flow<String> = context.dataStore.data.map { it[HARDWARE_ID] ?: "" }
    val isLogoEnabled: Flow<Boolean> = context.dataStore.data.map { it[LOGO_ENABLED] ?: false }
    val isTickerEnabled: Flow<Boolean> = context.dataStore.data.map { it[TICKER_ENABLED] ?: false }

    // All nine values are written in one edit transaction, so collectors do not see a half-applied
    // mix; the Facebook token, privacy, login flag and hardware id are left as they were.
    suspend fun save(url: String, key: String, bitrate: Int, width: Int, height: Int, ticker: String, logo: String, logoEnabled: Boolean, tickerEnabled: Boolean) {
        context.dataStore.edit { prefs ->
            prefs[RTMP_URL] = url; prefs[STREAM_KEY] = key; prefs[BITRATE] = bitrate; prefs[WIDTH] = width; prefs[HEIGHT] = height
            prefs[TICKER] = ticker; prefs[LOGO] = logo; prefs[LOGO_ENABLED] = logoEnabled; prefs[TICKER_ENABLED] = tickerEnabled
        }
    }

    // Save only specific values
    suspend fun saveRtmpUrl(url: String) { context.dataStore.edit { setRtmpUrlPreference(it, url) } }
    suspend fun saveStreamKey(key: String) { context.dataStore.edit { setStreamKeyPreference(it, key) } }
    // Stores the value as given, with no range check here.
    suspend fun saveBitrate(bitrate: Int) { context.dataStore.edit { it[BITRATE] = bitrate } }
    // Width and height are written inside one edit, so they change together rather than in two
    // separate writes.
    suspend fun saveResolution(width: Int, height: Int) { context.dataStore.edit { setResolutionPreferences(it, width, height) } }
    suspend fun saveTickerText(ticker: String) { context.dataStore.edit { setTickerTextPreference(it, ticker) } }
    suspend fun saveLogoPath(path: String) { context.dataStore.edit { setLogoPathPreference(it, path) } }
    suspend fun setLoggedIn(loggedIn: Boolean) { context.dataStore.edit { setLoggedInPreference(it, loggedIn) } }

    suspend fun saveHardwareId(id: String) { context.dataStore.edit { it[HARDWARE_ID] = id } }

    // Save the token and privacy separately
    suspend fun saveFacebookToken(token: String) { context.dataStore.edit { it[FB_TOKEN] = token } }
    // Privacy is kept as free text and is not checked against any fixed set of values here.
    suspend fun saveFbPrivacy(privacy: String) { context.dataStore.edit { it[FB_PRIVACY] = privacy } }
    suspend fun saveLogoEnabled(enabled: Boolean) { context.dataStore.edit { setLogoEnabledPreference(it, enabled) } }
    suspend fun saveTickerEnabled(enabled: Boolean) { context.dataStore.edit { setTickerEnabledPreference(it, enabled) } }

    // Renaming any key string leaves earlier stored values under the old name, so the matching
    // flow falls back to its default.
    companion object {
        val RTMP_URL: Preferences.Key<String> = stringPreferencesKey("rtmp_url")
        val STREAM_KEY: Preferences.Key<String> = stringPreferencesKey("stream_key")
        val BITRATE: Preferences.Key<Int> = intPreferencesKey("bitrate")
        val WIDTH: Preferences.Key<Int> = intPreferencesKey("width")
        val HEIGHT: Preferences.Key<Int> = intPreferencesKey("height")
        val TICKER: Preferences.Key<String> = stringPreferencesKey("ticker")
        val LOGO: Preferences.Key<String> = stringPreferencesKey("logo")
        val FB_TOKEN: Preferences.Key<String> = stringPreferencesKey("fb_token")
        val FB_PRIVACY: Preferences.Key<String> = stringPreferencesKey("fb_privacy")
        val IS_LOGGED_IN: Preferences.Key<Boolean> = booleanPreferencesKey("is_logged_in")
        val HARDWARE_ID: Preferences.Key<String> = stringPreferencesKey("hardware_id")

        /**
         * Both flags read as false until saved, so the logo and ticker start disabled.
         */
        val LOGO_ENABLED: Preferences.Key<Boolean> = booleanPreferencesKey("logo_enabled")
        val TICKER_ENABLED: Preferences.Key<Boolean> = booleanPreferencesKey("ticker_enabled")
    }
}
