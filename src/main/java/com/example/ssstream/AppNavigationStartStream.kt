/*
 * The stream is restarted with the current size and bitrate settings. The stream size states are
 * written only after a new stream starts, so they describe the last started stream.
 */
package com.example.ssstream

import com.pedro.library.rtmp.RtmpCamera1

// Stops the current stream, waits briefly, then prepares and starts it again with the configured settings.
internal suspend fun startStreamAfterRestart(
    camera: RtmpCamera1,
    fullUrl: String,
    widthSetting: androidx.compose.runtime.State<Int>,
    heightSetting: androidx.compose.runtime.State<Int>,
    bitrateSetting: androidx.compose.runtime.State<Int>,
    streamWidth: androidx.compose.runtime.MutableIntState,
    streamHeight: androidx.compose.runtime.MutableIntState
) {
    camera.stopStream()
    kotlinx.coroutines.delay(500)
    // If either prepare call returns false, the camera stays stopped and the size states keep
    // their old values.
    if (camera.prepareVideo(widthSetting.value, heightSetting.value, 30, bitrateSetting.value, 2, 0) && 
        camera.prepareAudio()) {
        camera.startStream(fullUrl)
        streamWidth.intValue = widthSetting.value
        streamHeight.intValue = heightSetting.value
    }
}
