package com.example.ssstream

import android.content.Context
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.facebook.CallbackManager
import kotlinx.coroutines.CoroutineScope

/**
 * Holds the state objects the settings column reads and writes. They are MutableState holders
 * rather than plain values, so the content sees later updates without this object being rebuilt.
 */
class SettingsScreenKtExternalSyntheticLambda11(val context: Context, val callbackManager: CallbackManager, val firstOptionalText: MutableState<String?>, val secondOptionalText: MutableState<String?>, val thirdOptionalText: MutableState<String?>, val nullableFlag: State<Boolean?>, val scope: CoroutineScope, val settings: SettingsManager, val fbTargets: MutableState<List<FacebookTarget>>, val selectedTarget: MutableState<FacebookTarget?>, val firstFlag: MutableState<Boolean>, val secondFlag: MutableState<Boolean>, val optionalNumber: MutableState<Int?>, val thirdFlag: MutableState<Boolean>, val fourthFlag: MutableState<Boolean>) : Function3<ColumnScope, Composer, Int, Unit> {
    override fun invoke(columnScope: ColumnScope, composer: Composer, changed: Int) {
        // Captured fields come first, then the column scope, composer and changed mask, in
        // settingsScreenColumnContent's parameter order.
        return settingsScreenColumnContent(this.context, this.callbackManager, this.firstOptionalText, this.secondOptionalText, this.thirdOptionalText, this.nullableFlag, this.scope, this.settings, this.fbTargets, this.selectedTarget, this.firstFlag, this.secondFlag, this.optionalNumber, this.thirdFlag, this.fourthFlag, columnScope, composer, changed)
    }
}
