/*
 * Sets up the single activity. It initializes the Facebook SDK and a callback manager, hides the
 * system bars, keeps the screen on, and saves the device's Android ID through SettingsManager in a
 * coroutine. It then passes the activity and the callback manager to the Compose navigation.
 * Activity results are forwarded to that callback manager so Facebook flows started from the UI
 * can complete.
 */
package com.example.ssstream

import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.lifecycleScope
import com.facebook.CallbackManager
import com.facebook.FacebookSdk
import kotlinx.coroutines.launch

class MainActivity : ComponentActivity() {

    private lateinit var callbackManager: CallbackManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        try {
            FacebookSdk.sdkInitialize(applicationContext)
            callbackManager = CallbackManager.Factory.create()
        } catch (e: Exception) {
            Log.e("SSStreamDebug", "Facebook SDK initialization failed: ${e.message}")
            // Created again here so callbackManager is still assigned when SDK initialization
            // throws, since AppNavigation receives it unconditionally.
            callbackManager = CallbackManager.Factory.create()
        }
        WindowCompat.setDecorFitsSystemWindows(window, false)
        val windowInsetsController = WindowInsetsControllerCompat(window, window.decorView)
        windowInsetsController.hide(WindowInsetsCompat.Type.systemBars())
        // Hidden bars reappear briefly after a swipe from the edge and then hide again.
        windowInsetsController.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE

        window.addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        val id = Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID)
        val settings = SettingsManager(applicationContext)
        // Saving runs in lifecycleScope, so it is cancelled if the activity is destroyed before
        // the write finishes.
        lifecycleScope.launch { settings.saveHardwareId(id!!) }

        setContent {
            AppNavigation(activity = this, callbackManager = callbackManager)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Skips forwarding if a result arrives before onCreate has assigned the lateinit field.
        if (::callbackManager.isInitialized) {
            callbackManager.onActivityResult(requestCode, resultCode, data)
        }
        super.onActivityResult(requestCode, resultCode, data)
    }
}
