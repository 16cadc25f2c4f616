/*
 * Adapts a stream of stored preferences into a stream of RTMP URL strings by passing each value to
 * RtmpUrlFlowCollector.
 */
package com.example.ssstream

import androidx.datastore.preferences.core.Preferences

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class RtmpUrlFlow(private val upstream: Flow<Preferences>) : Flow<String> {
    override suspend fun collect(collector: FlowCollector<String>) {
        upstream.collect(RtmpUrlFlowCollector(collector))
    }
}
