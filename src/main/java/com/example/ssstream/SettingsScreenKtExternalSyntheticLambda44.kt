package com.example.ssstream

import android.content.Context
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.navigation.NavController
import kotlinx.coroutines.CoroutineScope

/**
 * Click handler that passes the captured scope, settings, navigation and form states to
 * settingsScreenOnClick.
 */
class SettingsScreenKtExternalSyntheticLambda44(
    val scope: CoroutineScope,
    val settings: SettingsManager,
    val context: Context,
    val nav: NavController,
    val firstTimestamp: MutableState<Long?>,
    val secondTimestamp: MutableState<Long?>,
    val firstCount: MutableIntState,
    val secondCount: MutableIntState,
    val thirdCount: MutableIntState,
    val drawMode: MutableState<DrawMode>,
    val firstText: MutableState<String>,
    val sessionCategory: MutableState<SessionCategory>,
    val secondText: MutableState<String>,
    val countries: MutableState<Map<String, Map<String, List<CountryEntry>>>?>
) : Function0<Unit> {
    override fun invoke() {
        // Three counts, two timestamps and two texts share types, so keep this order in step with
        // settingsScreenOnClick.
        return settingsScreenOnClick(this.scope, this.settings, this.context, this.nav, this.firstTimestamp, this.secondTimestamp, this.firstCount, this.secondCount, this.thirdCount, this.drawMode, this.firstText, this.sessionCategory, this.secondText, this.countries)
    }
}
