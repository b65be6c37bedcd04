/*
 * Draws one task as a clickable row: a chip for the task's status, the task name and description,
 * and a points label on the right. When the row belongs to the current task, its background fades
 * to a tint. A non-null pointsAnimation starts a timed effect that flips a local flag, and that
 * flag drives a fade-and-slide "+N" label. When showHandInteractionHint is set, a pulsing hand
 * icon is laid over the row until the task is done.
 */
package com.callalin.presentation.screens.discover

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.VectorConverter
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.animateValue
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.keyframes
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.TouchApp
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.resources.StringRes
import app.ui.theme.Dimens
import ce.Task
import ce.TaskId
import ce.TaskStatus
import kotlinx.coroutines.delay

@Composable
fun TaskRow(
    task: Task,
    currentTaskId: TaskId?,
    pointsAnimation: Int?,
    showHandInteractionHint: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    val isCurrentTask = task.id == currentTaskId
    // A 15% primary tint over the row marks the current task; other rows keep a transparent
    // background.
    val rowTargetBackgroundColor = if (isCurrentTask) {
        MaterialTheme.colorScheme.primary.copy(alpha = 0.15f)
    } else Color.Transparent

    // The duration follows the new target. A row that becomes current fades in over 300 ms, and a
    // row that stops being current fades out over 1500 ms, because isCurrentTask is already false
    // by then.
    val rowBackgroundColor by animateColorAsState(
        targetValue = rowTargetBackgroundColor,
        animationSpec = tween(
            durationMillis = if (isCurrentTask) 300 else 1500
        ),
        label = "TaskHighlightBg"
    )

    // This flag is set only by the LaunchedEffect below and drives the two score animations.
    var showPointsEarnedAnimation by remember { mutableStateOf(false) }

    // When the flag is off, the score sits 24 dp above its place with alpha 0. Turning the flag on
    // slides it down to 0 dp over 500 ms and fades it in over 400 ms. Turning it off plays the
    // same animations in reverse.
    val pointsOffsetY by animateDpAsState(
        targetValue = if (showPointsEarnedAnimation) 0.dp else (-24).dp,
        animationSpec = tween(durationMillis = 500, easing = FastOutSlowInEasing),
        label = "ScoreOffsetY"
    )
    val pointsAlpha by animateFloatAsState(
        targetValue = if (showPointsEarnedAnimation) 1f else 0f,
        animationSpec = tween(durationMillis = 400),
        label = "ScoreAlpha"
    )

    // graphicsLayer translations are in pixels, so the Dp offsets below are converted with the
    // current density.
    val density = LocalDensity.current

    // Show the tap hint only until the task is done.
    val showLongPressHint = showHandInteractionHint && task.status != TaskStatus.DONE
    // The hand offset and alpha share this transition. Each one starts again from its first
    // keyframe on every cycle.
    val infiniteTransition = rememberInfiniteTransition(label = "HandHintTransition")

    // Vertical "tap" nudge of the hand icon.
    val handOffsetY by infiniteTransition.animateValue(
        initialValue = 0.dp,
        targetValue = 6.dp,
        typeConverter = Dp.VectorConverter,
        animationSpec = infiniteRepeatable(
            animation = keyframes {
               handOffsetKeyframes(this)
            },
            repeatMode = RepeatMode.Restart
        ),
        label = "HandOffsetY"
    )
    // The hand's alpha pulses between 0.5 and 1, following the keyframes set by
    // handAlphaKeyframes.
    val handAlpha by infiniteTransition.animateFloat(
        initialValue = 0.5f,
        targetValue = 1f,
        animationSpec = infiniteRepeatable(
            animation = keyframes {
                handAlphaKeyframes(this)
            },
            repeatMode = RepeatMode.Restart
        ),
        label = "HandAlpha"
    )

    // Keyed on pointsAnimation, so a change in the value cancels the running coroutine and starts
    // over. Going from 10 to 15 during the delay keeps the flag true and restarts the 1300 ms
    // wait. Sending the same value again does not restart it.
    LaunchedEffect(pointsAnimation) {
        if (pointsAnimation == null) {
            showPointsEarnedAnimation = false
        } else {
            showPointsEarnedAnimation = true
            delay(1300)
            showPointsEarnedAnimation = false
        }
    }

    // A Box is used so the hint icon can sit on top of the row, not beside it.
    Box(modifier = modifier.fillMaxWidth()) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(color = rowBackgroundColor)
                .clickable(onClick = onClick)
                .padding(
                    start = Dimens.inset16,
                    top = Dimens.inset8,
                    end = Dimens.inset16,
                    bottom = Dimens.inset8
                ),
            verticalAlignment = Alignment.CenterVertically
        ) {
                labelChip(task.status)
                Spacer(modifier = Modifier.width(Dimens.spacing16))
                // weight(1f) gives the text column all width left over, which keeps the points box
                // at the end. One line with an ellipsis stops long names from pushing the box out.
                Column(
                    modifier = Modifier.weight(1f),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    Text(
                        text = stringResource(task.nameRes),
                        color = if (task.status == TaskStatus.DONE && !isCurrentTask) {
                            MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.7f)
                        } else MaterialTheme.colorScheme.onSurface,
                        style = MaterialTheme.typography.titleSmall,
                        fontWeight = FontWeight.Medium,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1
                    )
                    Spacer(modifier = Modifier.height(2.dp))
                    Text(
                        text = stringResource(task.descriptionRes),
                        color = if (task.status == TaskStatus.DONE && !isCurrentTask) {
                            MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.5f)
                        } else MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.bodySmall,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1
                    )
                }
            Spacer(modifier = Modifier.width(Dimens.inset8))

            // The minimum width keeps the right edge steady when the static and animated labels
            // swap.
            Box(
                modifier = Modifier.sizeIn(minWidth = 40.dp),
                contentAlignment = Alignment.CenterEnd
            ) {
                // The static points label is shown only while no award is pending. It stays hidden
                // while pointsAnimation is set and while the flag is still true.
                if (!showPointsEarnedAnimation && pointsAnimation == null) {
                    Text(
                        text = "+${task.points}",
                        color = if (task.status == TaskStatus.DONE) {
                            // Points for done tasks are drawn at 60% alpha.
                            MaterialTheme.colorScheme.primary.copy(alpha = 0.6f)
                        } else {
                            MaterialTheme.colorScheme.primary
                        },
                        style = MaterialTheme.typography.labelSmall,
                        fontWeight = FontWeight.Medium
                    )
                }
                // This check uses pointsAnimation, not the flag. After the 1300 ms delay the text
                // stays composed but fades to alpha 0 above its place, until the caller clears the
                // value.
                if (pointsAnimation != null) {
                    Text(
                        text = "+$pointsAnimation",
                        style = MaterialTheme.typography.labelLarge.copy(
                            color = MaterialTheme.colorScheme.primary,
                            fontWeight = FontWeight.Bold
                        ),
                        modifier = Modifier
                            .graphicsLayer(
                                alpha = pointsAlpha,
                                translationY = with(density) { pointsOffsetY.toPx() }
                            )
                            .padding(bottom = 4.dp)
                    )
                }
            }
        }

        // Align Center places the padded icon as a whole. The start padding therefore shifts the
        // visible icon right of center by half its width.
        if (showLongPressHint) {
            Icon(
                imageVector = Icons.Filled.TouchApp,
                contentDescription = stringResource(StringRes.hint_tap_task),
                modifier = Modifier
                    .align(Alignment.Center)
                    .padding(
                        start = Dimens.inset24 + Dimens.inset8 + Dimens.spacing16
                    )
                    .size(Dimens.height36)
                    .graphicsLayer(
                        alpha = handAlpha,
                        translationY = with(density) { handOffsetY.toPx() }
                    ),
                tint = MaterialTheme.colorScheme.primary.copy(alpha = 0.9f)
            )
        }
    }
}
