/*
 * Checks SettingsManager against the DataStore it wraps: its defaults on an empty store, and that
 * every setter writes only its own key. The store is cleared before each test, and each flow's
 * first() reads its current value.
 */
package com.example.ssstream

import androidx.datastore.preferences.core.edit
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class SettingsManagerTest {
    private val context = ApplicationProvider.getApplicationContext<android.app.Application>()
    private val settings = SettingsManager(context)

    @Before
    fun clear() {
        // Clearing the store before each test keeps values from the other test, or from UI tests,
        // out of the defaults.
        runBlocking { context.dataStore.edit { it.clear() } }
    }

    @Test
    fun defaultsWhileUnset() = runBlocking {
        // Unset strings read as empty, except the Facebook privacy, which defaults to EVERYONE.
        assertEquals(listOf("", "", "", "", "", "", "EVERYONE"), listOf(settings.rtmpUrl, settings.streamKey, settings.tickerText, settings.logoPath, settings.fbToken, settings.hardwareId, settings.fbPrivacy).map { it.first() })
        assertEquals(listOf(6144000, 1920, 1080), listOf(settings.bitrate, settings.resolutionWidth, settings.resolutionHeight).map { it.first() })
        assertEquals(listOf(false, false, false), listOf(settings.isLoggedIn, settings.isLogoEnabled, settings.isTickerEnabled).map { it.first() })
    }

    @Test
    fun everySaveIsReadBackUnderItsOwnName() = runBlocking {
        // One bulk save fills every stream setting, including both flags.
        settings.save("rtmp://a/live", "key", 2500000, 1280, 720, "ticker", "content://logo", logoEnabled = true, tickerEnabled = true)
        settings.saveFacebookToken("token")
        settings.saveFbPrivacy("SELF")
        settings.setLoggedIn(true)
        settings.saveHardwareId("device")
        assertEquals(listOf("rtmp://a/live", "key", "ticker", "content://logo", "token", "device", "SELF"), listOf(settings.rtmpUrl, settings.streamKey, settings.tickerText, settings.logoPath, settings.fbToken, settings.hardwareId, settings.fbPrivacy).map { it.first() })
        assertEquals(listOf(2500000, 1280, 720), listOf(settings.bitrate, settings.resolutionWidth, settings.resolutionHeight).map { it.first() })
        assertEquals(listOf(true, true, true), listOf(settings.isLoggedIn, settings.isLogoEnabled, settings.isTickerEnabled).map { it.first() })

        // The single-key setters overwrite only their own values: the Facebook token and hardware
        // id written earlier still read token and device.
        settings.saveRtmpUrl("rtmp://b/live"); settings.saveStreamKey("key2"); settings.saveBitrate(1000000); settings.saveResolution(640, 360)
        settings.saveTickerText("t2"); settings.saveLogoPath("p2"); settings.saveLogoEnabled(false); settings.saveTickerEnabled(false)
        assertEquals(listOf("rtmp://b/live", "key2", "t2", "p2", "token", "device"), listOf(settings.rtmpUrl, settings.streamKey, settings.tickerText, settings.logoPath, settings.fbToken, settings.hardwareId).map { it.first() })
        assertEquals(listOf(1000000, 640, 360), listOf(settings.bitrate, settings.resolutionWidth, settings.resolutionHeight).map { it.first() })
        assertEquals(listOf(false, false), listOf(settings.isLogoEnabled, settings.isTickerEnabled).map { it.first() })
        // Nothing cleared the login flag, so it stays true.
        assertTrue(settings.isLoggedIn.first())
    }
}
