/*
 * Packs the arguments of a settings-screen effect into an object that DisposableEffect can take as
 * its body, and hands them, with the effect's own scope, to settingsScreenFacebookCallbackEffect.
 */
package com.example.ssstream

import android.content.Context
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import com.facebook.CallbackManager
import kotlinx.coroutines.CoroutineScope

/**
 * Forwards a DisposableEffect body to settingsScreenFacebookCallbackEffect. Compose disposes the
 * returned result when the effect leaves composition or restarts.
 */
class SettingsScreenFacebookCallbackEffect(
    val callbackManager: CallbackManager,
    val scope: CoroutineScope,
    val settings: SettingsManager,
    val isLoading: MutableState<Boolean>,
    val fbTargets: MutableState<List<FacebookTarget>>,
    val selectedTarget: MutableState<FacebookTarget?>,
    val context: Context
) : Function1<DisposableEffectScope, DisposableEffectResult> {
    /**
     * Runs on each start of the effect with the values captured at construction, so different
     * arguments need a new instance.
     */
    override fun invoke(effectScope: DisposableEffectScope): DisposableEffectResult {
        return settingsScreenFacebookCallbackEffect(this.callbackManager, this.scope, this.settings, this.isLoading, this.fbTargets, this.selectedTarget, this.context, effectScope)
    }
}
