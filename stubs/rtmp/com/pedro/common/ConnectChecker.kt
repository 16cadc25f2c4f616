/*
 * Stand-in for ConnectChecker of the RTMP camera library, which no reachable registry serves:
 * the callbacks through which a stream reports its connection.
 */
package com.pedro.common

interface ConnectChecker {
    fun onConnectionStarted(url: String)
    fun onConnectionSuccess()
    fun onConnectionFailed(reason: String)
    fun onNewBitrate(bitrate: Long)
    fun onDisconnect()
    fun onAuthError()
    fun onAuthSuccess()
}
