/*
 * Receives each preferences snapshot and forwards only the RTMP URL downstream.
 */
package com.example.ssstream

import androidx.datastore.preferences.core.Preferences

import kotlinx.coroutines.flow.FlowCollector

internal class RtmpUrlFlowCollector(private val downstream: FlowCollector<String>) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // If the key is absent, the fallback after the elvis operator is emitted rather than null.
        downstream.emit(value[SettingsManager.RTMP_URL] ?: "")
    }
}
