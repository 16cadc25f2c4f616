/*
 * Bundles the three stream event callbacks that StreamConnectChecker holds and invokes.
 */
package com.example.ssstream

class StreamCallbacks(
    val streamChange: (Boolean) -> Unit,
    val connectingChange: (Boolean) -> Unit,
    val bitrateUpdate: (Long) -> Unit
)
