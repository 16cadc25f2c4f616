/*
 * Checks the device's license with the server and, only on a "success" status, prepares the camera
 * and starts an RTMP stream. The hardware ID comes from settings, the status endpoint's answer
 * picks one branch, and every failure path, including any thrown exception, calls
 * onConnectingChange(false) and shows a long Toast. On success the connecting flag is left
 * unchanged, and onStreamResolutionSet receives the width and height that were used.
 */
package com.example.ssstream

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.State
import com.pedro.library.rtmp.RtmpCamera1
import com.pedro.library.util.BitrateAdapter
import kotlinx.coroutines.flow.first

// ================= STREAM CONTROL =================
internal suspend fun checkLicenseAndStartStream(
    settings: SettingsManager,
    onConnectingChange: (Boolean) -> Unit,
    context: Context,
    cam: RtmpCamera1,
    bitrateAdapter: BitrateAdapter,
    onStreamResolutionSet: (Int, Int) -> Unit,
    isMuted: Boolean,
    key: State<String>,
    url: State<String>,
    width: State<Int>,
    height: State<Int>,
    bitrate: State<Int>
) {

    try {

        // Suspends until the settings flow emits its first hardware ID; if the flow completes with
        // no value, first() throws and the catch block reports it.
        val deviceId = settings.hardwareId.first()

        if (deviceId.isBlank()) {

            onConnectingChange(false)

            Toast.makeText(
                context,
                "Hardware ID Missing",
                Toast.LENGTH_LONG
            ).show()

            return
        }

        val response = apiService.checkStatus(deviceId)

        // A non-2xx HTTP code is shown with its number, e.g. "Server Error: 500".
        if (!response.isSuccessful) {

            onConnectingChange(false)

            Toast.makeText(
                context,
                "Server Error: ${response.code()}",
                Toast.LENGTH_LONG
            ).show()

            return
        }

        // A missing body gives a null status, which falls through to the else branch.
        val status = response.body()?.status

        when (status) {

            "success" -> {

                // Both values are read from State at this moment and trimmed, so stray spaces from
                // the fields never reach the URL.
                val currentKey = key.value.trim()
                val currentUrl = url.value.trim()

                val fullUrl =
                    if (currentKey.isEmpty()) currentUrl
                    else if (currentUrl.endsWith("/"))
                        "$currentUrl$currentKey"
                    else
                        "$currentUrl/$currentKey"

                // Uses the current width, height and bitrate plus fixed other arguments; a false
                // result aborts before any stream starts.
                val prepareVideo = cam.prepareVideo(
                    width.value,
                    height.value,
                    30,
                    bitrate.value,
                    2,
                    0
                )

                // Audio is only prepared once video preparation succeeded
                val prepareAudio = prepareVideo && cam.prepareAudio()

                if (!prepareVideo || !prepareAudio) {

                    onConnectingChange(false)

                    Toast.makeText(
                        context,
                        "Preparation failed",
                        Toast.LENGTH_LONG
                    ).show()

                    return
                }

                bitrateAdapter.setMaxBitrate(
                    bitrate.value
                )

                cam.startStream(fullUrl)

                onStreamResolutionSet(
                    width.value,
                    height.value
                )

                // Muting is applied after the stream starts; audio was still prepared above, so it
                // is disabled rather than left out.
                if (isMuted) {

                    cam.disableAudio()
                }

            }

            "pending" -> {

                onConnectingChange(false)

                Toast.makeText(
                    context,
                    "Your License Expired",
                    Toast.LENGTH_LONG
                ).show()

            }

            "blocked" -> {

                onConnectingChange(false)

                Toast.makeText(
                    context,
                    "Your Account Is Blocked",
                    Toast.LENGTH_LONG
                ).show()

            }

            "not_found" -> {

                onConnectingChange(false)

                Toast.makeText(
                    context,
                    "Device Not Registered",
                    Toast.LENGTH_LONG
                ).show()

            }

            else -> {

                onConnectingChange(false)

                Toast.makeText(
                    context,
                    "License Verification Failed",
                    Toast.LENGTH_LONG
                ).show()

            }
        }

    } catch (e: Exception) {

        // Any exception from reading settings, the request or camera setup ends here and is shown
        // with its message.
        onConnectingChange(false)

        Toast.makeText(
            context,
            "Server Error: ${e.message}",
            Toast.LENGTH_LONG
        ).show()

    }
}
