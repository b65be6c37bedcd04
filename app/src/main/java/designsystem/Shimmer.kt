/*
 * Builds a diagonal gradient brush whose light band slides across a placeholder. An infinite
 * transition moves an offset, and each new offset yields a new brush.
 */
package designsystem

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush

/** A moving light band over the surface-variant colour, for loading placeholders. */
@Composable
fun shimmerBrush(): Brush {
    val base = MaterialTheme.colorScheme.surfaceVariant
    // Alpha 0.6, 0.2, 0.6: the clearer middle stop is the light band.
    val colors = listOf(base.copy(alpha = 0.6f), base.copy(alpha = 0.2f), base.copy(alpha = 0.6f))
    val transition = rememberInfiniteTransition(label = "Shimmer")
    // Runs from 0 to 1000 px linearly in 1200 ms, then jumps back to 0. Reading it here recomposes
    // the caller on every frame.
    val offset by transition.animateFloat(
        initialValue = 0f,
        targetValue = 1000f,
        animationSpec = infiniteRepeatable(
            animation = tween(durationMillis = 1200, easing = LinearEasing),
            repeatMode = RepeatMode.Restart,
        ),
        label = "ShimmerOffset",
    )
    // The band spans 300 px on each axis and ends at the offset. At offset 500 it runs from (200,
    // 200) to (500, 500).
    return Brush.linearGradient(
        colors = colors,
        start = Offset(offset - 300f, offset - 300f),
        end = Offset(offset, offset),
    )
}
