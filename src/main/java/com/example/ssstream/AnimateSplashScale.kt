/*
 * Scales the splash to 1f over 1200 ms with FastOutSlowInEasing, suspending until the animation
 * ends or is cancelled.
 */
package com.example.ssstream

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween

internal suspend fun animateSplashScale(
    scale: Animatable<Float, AnimationVector1D>
) {
    scale.animateTo(
        1f,
        animationSpec = tween(
            1200,
            easing = FastOutSlowInEasing
        )
    )
}
