/*
 * Stand-in for RtmpCamera1 of the RTMP camera library, which no reachable registry serves.
 * Camera, microphone and encoder are a device and are plain here: preparing answers true for a
 * positive size and bitrate. The connection is real: startStream opens a TCP connection to the
 * rtmp:// or rtmps:// URL's host and port (1935 when none is given), off the main thread, reports
 * it to the ConnectChecker, then sends placeholder data at the bitrate and reports what got through.
 */
package com.pedro.library.rtmp

import android.view.SurfaceView
import com.pedro.common.ConnectChecker
import java.io.IOException
import java.net.InetSocketAddress
import java.net.Socket
import java.net.URI
import kotlin.concurrent.thread

/**
 * surfaceView is ignored in this stub, while the library's RtmpCamera1 shows the camera preview on
 * it.
 */
class RtmpCamera1(surfaceView: SurfaceView, private val connectChecker: ConnectChecker) {

    @Volatile var isStreaming = false
        private set
    var isOnPreview = false
        private set
    @Volatile private var bitrate = 0
    @Volatile private var socket: Socket? = null

    fun startPreview() { isOnPreview = true }

    fun stopPreview() { isOnPreview = false }

    /**
     * iFrameInterval and rotation are ignored here, while the library hands them to its video
     * encoder.
     */
    fun prepareVideo(width: Int, height: Int, fps: Int, bitrate: Int, iFrameInterval: Int, rotation: Int): Boolean {
        this.bitrate = bitrate
        return width > 0 && height > 0 && fps > 0 && bitrate > 0
    }

    fun prepareAudio(): Boolean = true

    // The microphone is plain: no audio is sent, muted or not.
    fun disableAudio() {}

    fun enableAudio() {}

    fun setVideoBitrateOnFly(bitrate: Int) { this.bitrate = bitrate }

    fun startStream(url: String) {
        isStreaming = true
        connectChecker.onConnectionStarted(url)
        thread(name = "rtmp-connect") {
            val uri = runCatching { URI(url) }.getOrNull()
            if (uri?.host == null || (uri.scheme != "rtmp" && uri.scheme != "rtmps")) {
                isStreaming = false
                connectChecker.onConnectionFailed("Invalid URL: $url")
                return@thread
            }
            val connection = Socket()
            socket = connection
            try {
                connection.connect(InetSocketAddress(uri.host, if (uri.port == -1) 1935 else uri.port), 10_000)
                if (isStreaming) connectChecker.onConnectionSuccess()
                // The encoder is plain: each second it hands over a second of placeholder data at
                // the current bitrate, and the rate at which that reached the socket is reported.
                val out = connection.getOutputStream()
                while (isStreaming) {
                    val bits = bitrate.toLong()
                    val started = System.nanoTime()
                    out.write(ByteArray((bits / 8).toInt()))
                    val seconds = (System.nanoTime() - started) / 1e9
                    if (seconds < 1) Thread.sleep(((1 - seconds) * 1000).toLong())
                    if (isStreaming) connectChecker.onNewBitrate((bits / maxOf(seconds, 1.0)).toLong())
                }
            } catch (e: IOException) {
                // A stopStream during the connect closes the socket; that is no failure.
                if (isStreaming) {
                    isStreaming = false
                    socket = null
                    connectChecker.onConnectionFailed(e.message ?: e.toString())
                }
            }
        }
    }

    fun stopStream() {
        val wasStreaming = isStreaming
        isStreaming = false
        socket?.close()
        socket = null
        if (wasStreaming) connectChecker.onDisconnect()
    }
}
