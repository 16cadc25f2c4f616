/*
 * Adapts a stream of stored preferences into a stream of login flags by passing each value to
 * IsLoggedInFlowCollector.
 */
package com.example.ssstream

import androidx.datastore.preferences.core.Preferences

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class IsLoggedInFlow(private val upstream: Flow<Preferences>) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        upstream.collect(IsLoggedInFlowCollector(collector))
    }
}
