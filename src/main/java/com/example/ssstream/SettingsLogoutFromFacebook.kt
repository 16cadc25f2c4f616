/*
 * Ends the Facebook session by logging out of the SDK, blanking the stored token, clearing the
 * target list and selection, and confirming with a toast.
 */
package com.example.ssstream

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.facebook.login.LoginManager
import kotlinx.coroutines.CoroutineScope

internal class SettingsLogoutFromFacebook(
    private val settings: SettingsManager,
    private val context: Context,
    private val fbTargets: MutableState<List<FacebookTarget>>,
    private val selectedTarget: MutableState<FacebookTarget?>,
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        LoginManager.getInstance().logOut()
        settings.saveFacebookToken("")
        fbTargets.value = emptyList()
        // Cleared along with the list so the selection never names a target that is no longer
        // listed.
        selectedTarget.value = null
        Toast.makeText(context, "Logged out from Facebook", Toast.LENGTH_SHORT).show()
    }
}
