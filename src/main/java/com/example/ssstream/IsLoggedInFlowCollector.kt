/*
 * Receives each preferences snapshot and forwards only the login flag downstream.
 */
package com.example.ssstream

import androidx.datastore.preferences.core.Preferences

import kotlinx.coroutines.flow.FlowCollector

internal class IsLoggedInFlowCollector(private val downstream: FlowCollector<Boolean>) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // If the key is absent, false is emitted rather than null.
        downstream.emit(value[SettingsManager.IS_LOGGED_IN] ?: false)
    }
}
