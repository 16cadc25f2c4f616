/*
 * Stand-in for BitrateAdapter of the RTMP camera library, which no reachable registry serves.
 * From each reported bitrate it computes a new target, never above the maximum set, and hands it
 * to its listener.
 */
package com.pedro.library.util

class BitrateAdapter(private val listener: Listener) {

    fun interface Listener {
        fun onBitrateAdapted(bitrate: Int)
    }

    private var maxBitrate = 0
    private var bitrate = 0

    fun setMaxBitrate(bitrate: Int) {
        maxBitrate = bitrate
        this.bitrate = bitrate
    }

    fun adaptBitrate(actualBitrate: Long) {
        // Less than 90 % of the target got through: drop to what did. Otherwise climb back by a
        // twentieth of the maximum.
        bitrate = if (actualBitrate < bitrate * 0.9) actualBitrate.toInt() else bitrate + maxBitrate / 20
        bitrate = bitrate.coerceAtMost(maxBitrate)
        listener.onBitrateAdapted(bitrate)
    }
}
