/*
 * Drives the settings screen through MainActivity. check_status answers unknown, so a logged-in
 * launch passes the splash to the stream screen, and settings is opened from there. Results of the
 * logo picker and of Facebook login are faked by answering the started activity, and outcomes are
 * checked in the store, in persisted URI grants, or on screen.
 */
package com.example.ssstream

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.facebook.AccessToken
import com.facebook.login.DefaultAudience
import com.facebook.login.LoginBehavior
import com.facebook.login.LoginClient
import com.facebook.login.LoginFragment
import com.facebook.login.LoginResult
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

@RunWith(AndroidJUnit4::class)
class SettingsScreenTest {
    @get:Rule val app = AppRule("check_status" to "unknown")

    private fun openSettings(launch: Boolean = true) {
        if (launch) app.launchOnStreamScreen()
        app.click("Settings")
        // 6144 Kbps is the default bitrate of 6144000 as the screen shows it, so it proves the
        // screen has read the store.
        app.waitFor("6144 Kbps")
    }

    @Test
    fun saveSettingsStoresTheUrlResolutionAndBitrateAndGoesBack() {
        openSettings()
        app.type("RTMP URL", "rtmp://live.example/app")
        // A dropdown opens by clicking its current value and then takes the chosen option.
        app.click("1920x1080")
        app.click("854x480")
        app.click("6144 Kbps")
        app.click("4000 Kbps")
        app.click("Save Settings")
        app.waitFor("Start")
        val settings = app.settings
        runBlocking {
            assertEquals("rtmp://live.example/app", settings.rtmpUrl.first())
            assertEquals(854 to 480, settings.resolutionWidth.first() to settings.resolutionHeight.first())
            // 4000 Kbps is stored as 4000 × 1000 = 4000000 bits per second.
            assertEquals(4000000, settings.bitrate.first())
        }
    }

    @Test
    fun aChosenLogoIsSavedWithAReadGrantThatLastsPastARestart() {
        val activity = app.launchOnStreamScreen()
        runBlocking { app.settings.saveLogoEnabled(true) }
        openSettings(launch = false)
        app.click("Choose Logo")
        val logo = Uri.parse("content://media/images/1")
        answerStartedActivity(activity, Activity.RESULT_OK, Intent().setData(logo))
        app.click("Save Settings")
        app.waitFor("Start")
        assertEquals(logo.toString(), runBlocking { app.settings.logoPath.first() })
        // The picked URI must keep a persisted read grant, so the logo can still be opened after a
        // restart.
        assertEquals(listOf(logo), app.context.contentResolver.persistedUriPermissions.map { it.uri })
    }

    private fun answerStartedActivity(activity: ActivityScenario<MainActivity>, resultCode: Int, result: Intent?) {
        app.compose.waitForIdle()
        val request = shadowOf(app.context).nextStartedActivity // the newest
        activity.onActivity { shadowOf(it).receiveResult(request, resultCode, result) }
        app.compose.waitForIdle()
    }

    @Test
    fun aFacebookLoginAfterACancelledPublishRequestStillSavesItsToken() {
        val activity = app.launchOnStreamScreen()
        // The token holds only public_profile, so setting up Facebook Live has to ask for
        // publish_video.
        val token = AccessToken("token-1", "000000000000000", "user-1", listOf("public_profile"), null, null, null, null, null, null)
        AccessToken.setCurrentAccessToken(token)
        runBlocking { app.settings.saveFacebookToken("token-1") }
        openSettings(launch = false)
        app.waitFor("My Profile")
        app.click("Setup Facebook Live") // without publish_video, this asks for it
        answerStartedActivity(activity, Activity.RESULT_CANCELED, null)
        app.click("Logout")
        app.click("Login to Facebook")
        // The request and token result stand for a successful Facebook login, returned through the
        // login activity's result.
        val request = LoginClient.Request(LoginBehavior.NATIVE_WITH_FALLBACK, setOf("public_profile"), DefaultAudience.FRIENDS, "rerequest", token.applicationId, "auth-1")
        answerStartedActivity(activity, Activity.RESULT_OK, Intent().putExtra(LoginFragment.RESULT_KEY, LoginClient.Result.createTokenResult(request, token)))
        app.waitFor("Logged in to Facebook")
        assertEquals("token-1", runBlocking { app.settings.fbToken.first() })
    }

    @Test
    fun topBarLogoutClearsTheLoggedInFlagAndOpensLogin() {
        openSettings()
        // The top bar's icon is found by its content description, so it isn't confused with the
        // Facebook Logout button.
        app.compose.onNodeWithContentDescription("Logout").performClick()
        app.waitFor("Create an account")
        assertFalse(runBlocking { app.settings.isLoggedIn.first() })
    }

    @Test
    fun facebookLoginSavesTheTokenAndFacebookLogoutClearsTokenTargetsAndSelection() {
        app.launchOnStreamScreen() // MainActivity initialises the Facebook SDK
        val token = AccessToken("token-1", "000000000000000", "user-1", listOf("publish_video"), null, null, null, null, null, null)
        // The callback as LoginManager hands it a login; runBlocking waits for what it launches.
        runBlocking {
            FacebookLoginCallback(this, app.settings, mutableStateOf(false), mutableStateOf(emptyList()), mutableStateOf(null), app.context)
                .onSuccess(LoginResult(token, null, setOf("publish_video"), emptySet()))
        }
        assertEquals("token-1", runBlocking { app.settings.fbToken.first() })

        // With the token current, the screen loads its targets (Facebook's server can't be
        // reached here, so only the profile) and selects the first.
        AccessToken.setCurrentAccessToken(token)
        openSettings(launch = false)
        app.waitFor("My Profile")
        app.click("Setup Facebook Live")
        // The title prompt shows that a target was selected and setup went on to check the title.
        app.waitForToast("Please enter a title")

        app.click("Logout")
        app.waitForToast("Logged out from Facebook")
        app.waitFor("Login to Facebook")
        assertEquals("", runBlocking { app.settings.fbToken.first() })
        assertNull(AccessToken.getCurrentAccessToken())
        // The screen follows the stored token: saving one brings back the target selector, and
        // clearing it restores the login button.
        runBlocking { app.settings.saveFacebookToken("token-2") }
        app.waitFor("Select Profile or Page")
        runBlocking { app.settings.saveFacebookToken("") }
        app.click("Login to Facebook")
        app.compose.waitForIdle()
        val login = shadowOf(app.context).nextStartedActivity
        // Tapping login with no token starts the Facebook SDK's login activity.
        assertEquals("com.facebook.FacebookActivity", login.component!!.className)
    }
}
