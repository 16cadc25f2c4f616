/*
 * Fades the splash alpha to 1f (fully opaque) over 1200 ms and suspends the caller until it
 * finishes.
 */
package com.example.ssstream

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween

/* SPLASH */
internal suspend fun animateSplashAlpha(
    alpha: Animatable<Float, AnimationVector1D>
) {
    alpha.animateTo(
        1f,
        animationSpec = tween(
            durationMillis = 1200
        )
    )
}
