/*
 * Receives connection events from the streaming library and passes them to UI callbacks, posting
 * each one to the main looper so state changes and Toasts run on the main thread. Success, failure
 * and disconnect all clear the connecting flag, and only success sets the streaming flag to true.
 */
package com.example.ssstream

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import androidx.compose.runtime.mutableStateOf
import com.pedro.common.ConnectChecker
import com.pedro.library.util.BitrateAdapter

class StreamConnectChecker(
    streamChange: (Boolean) -> Unit,
    connectingChange: (Boolean) -> Unit,
    bitrateUpdate: (Long) -> Unit,
    private val ctx: Context,
    private val bitrateAdapter: BitrateAdapter
) : ConnectChecker {

    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * The callbacks are held in Compose state and read inside each posted block when it runs, not
     * when the event arrives.
     */
    private val latestCallbacks = mutableStateOf(
        StreamCallbacks(
            streamChange = streamChange,
            connectingChange = connectingChange,
            bitrateUpdate = bitrateUpdate
        )
    )

    override fun onConnectionSuccess() {
        mainHandler.post {
            latestCallbacks.value.streamChange(true)
            latestCallbacks.value.connectingChange(false)
        }
    }

    override fun onConnectionFailed(reason: String) {
        mainHandler.post {
            latestCallbacks.value.streamChange(false)
            latestCallbacks.value.connectingChange(false)

            Toast.makeText(
                ctx,
                "Connection Failed: $reason",
                Toast.LENGTH_LONG
            ).show()
        }
    }

    override fun onDisconnect() {
        mainHandler.post {
            latestCallbacks.value.streamChange(false)
            latestCallbacks.value.connectingChange(false)
        }
    }

    /**
     * An auth error only shows a short Toast; it leaves the streaming and connecting flags
     * untouched.
     */
    override fun onAuthError() {
        mainHandler.post {
            Toast.makeText(
                ctx,
                "Auth Error",
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    override fun onNewBitrate(bitrate: Long) {

        mainHandler.post {
            latestCallbacks.value.bitrateUpdate(bitrate)
        }

        // This runs at once on the calling thread, while the UI bitrate update above waits for the
        // main looper.
        bitrateAdapter.adaptBitrate(bitrate)
    }

    override fun onConnectionStarted(url: String) {}

    override fun onAuthSuccess() {}
}
