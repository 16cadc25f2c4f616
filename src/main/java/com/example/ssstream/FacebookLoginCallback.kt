/*
 * Receives the Facebook login outcome: success stores the access token and then refreshes the
 * caller's shared target state, an error shows its message as a toast, and a cancel does nothing.
 */
package com.example.ssstream

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class FacebookLoginCallback internal constructor(internal val scope: CoroutineScope, internal val settings: SettingsManager, internal val isLoading: MutableState<Boolean>, internal val fbTargets: MutableState<List<FacebookTarget>>, internal val selectedTarget: MutableState<FacebookTarget?>, internal val context: Context) : FacebookCallback<LoginResult> {

    override fun onCancel() {
    }

    override fun onError(error: FacebookException) {
        Toast.makeText(context, error.message, Toast.LENGTH_SHORT).show()
    }

    override fun onSuccess(result: LoginResult) {
        // Both steps run in order inside one coroutine on the caller's scope, so the fetch starts
        // only after the token save has returned.
        scope.launch { 
            settings.saveFacebookToken(result.accessToken.token)
            settingsScreenFetchProfileAndPages(
                isLoading,
                fbTargets,
                selectedTarget,
            )
        }
    }
}
