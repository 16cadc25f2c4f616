package com.example.ssstream

import android.content.Context
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.navigation.NavController
import com.facebook.CallbackManager
import kotlinx.coroutines.CoroutineScope

/**
 * Receives the inner padding and forwards it, with every captured state, to
 * settingsScreenScaffoldContent.
 */
class SettingsScreenKtExternalSyntheticLambda40(
    val scrollState: ScrollState,
    val scope: CoroutineScope,
    val settings: SettingsManager,
    val leadingOptionalText: MutableState<String?>,
    val leadingText: MutableState<String>,
    val firstCount: MutableIntState,
    val secondCount: MutableIntState,
    val thirdCount: MutableIntState,
    val middleText: MutableState<String>,
    val firstOptionalText: MutableState<String?>,
    val secondOptionalText: MutableState<String?>,
    val thirdOptionalText: MutableState<String?>,
    val trailingText: MutableState<String>,
    val context: Context,
    val nav: NavController,
    val callbackManager: CallbackManager,
    val nullableFlag: State<Boolean?>,
    val fbTargets: MutableState<List<FacebookTarget>>,
    val selectedTarget: MutableState<FacebookTarget?>,
    val firstFlag: MutableState<Boolean>,
    val secondFlag: MutableState<Boolean>,
    val optionalNumber: MutableState<Int?>,
    val thirdFlag: MutableState<Boolean>,
    val fourthFlag: MutableState<Boolean>,
    val permissionLauncher: ManagedActivityResultLauncher<Array<String>, Map<String, Boolean>>,
    val firstTimestamp: MutableState<Long?>,
    val secondTimestamp: MutableState<Long?>
) : Function3<PaddingValues, Composer, Int, Unit> {
    /**
     * The padding is the space reserved around the content. Content that ignores it can draw
     * underneath the surrounding bars.
     */
    override fun invoke(paddingValues: PaddingValues, composer: Composer, changed: Int) {
        // Captured fields go in declaration order, then padding, composer and changed mask. Many
        // arguments share a type, such as the four Boolean flags and the three optional texts. A
        // swapped position still compiles but silently mixes up state.
        return settingsScreenScaffoldContent(this.scrollState, this.scope, this.settings, this.leadingOptionalText, this.leadingText, this.firstCount, this.secondCount, this.thirdCount, this.middleText, this.firstOptionalText, this.secondOptionalText, this.thirdOptionalText, this.trailingText, this.context, this.nav, this.callbackManager, this.nullableFlag, this.fbTargets, this.selectedTarget, this.firstFlag, this.secondFlag, this.optionalNumber, this.thirdFlag, this.fourthFlag, this.permissionLauncher, this.firstTimestamp, this.secondTimestamp, paddingValues, composer, changed)
    }
}
