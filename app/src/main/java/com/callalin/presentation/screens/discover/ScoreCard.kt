/*
 * Renders a score summary card: a gauge, a tappable level badge, an optional red dot on the badge
 * and a centered row of completed and remaining task counts, all read from the given ScoreInfo.
 * The caller's triggerLevelUp flag only starts the badge pulse. A local flag drives two float
 * animations, and the second animation's finish listener clears that flag, so the caller never has
 * to reset anything for the badge to settle back.
 */
package com.callalin.presentation.screens.discover

import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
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
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import ce.ScoreInfo
import app.resources.StringRes
import app.ui.theme.Dimens

@Composable
fun ScoreCard(
    scoreInfo: ScoreInfo,
    triggerLevelUp: Boolean,
    showBadgeIndicator: Boolean,
    onBadgeIconClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Local pulse flag, separate from the caller's parameter. It is set only by the effect below
    // and cleared only by the finish listener of the delayed animation.
    var triggerLevelAnimation by remember { mutableStateOf(false) }
    // The level badge scales up quickly; the delayed second animation resets the trigger when it finishes,
    // after which the first animation scales the badge back down.
    val levelScaleUp by animateFloatAsState(
        targetValue = if (triggerLevelAnimation) 1.1f else 1f,
        animationSpec = tween(durationMillis = 300, easing = FastOutSlowInEasing),
        label = "LevelScaleUp"
    )
    // Both animations chase the same target. This one holds for 300 ms and then moves for 600 ms,
    // so after a trigger it reaches 1.1f about 900 ms later and its listener clears the flag. The
    // listener also runs when an animation back to 1f completes, which just writes false again.
    val levelScaleDown by animateFloatAsState(
        targetValue = if (triggerLevelAnimation) 1.1f else 1f,
        animationSpec = tween(durationMillis = 600, delayMillis = 300, easing = FastOutSlowInEasing),
        label = "LevelScaleDown",
        finishedListener = {
            triggerLevelAnimation = false
        }
    )
    // The scale-up value wins whenever it is above 1f; otherwise the delayed value is shown. For
    // example, 150 ms after a trigger the scale-up value is partway between 1f and 1.1f and is
    // used, while the delayed value is still 1f.
    val levelScaleAnim = if (levelScaleUp > 1f) levelScaleUp else levelScaleDown

    // Keyed on the parameter, so this runs on first composition and on every change of the flag. A
    // change from true to false does nothing, so replaying the pulse needs the caller to pass
    // false and then true again.
    LaunchedEffect(triggerLevelUp) {
        if (triggerLevelUp) {
            triggerLevelAnimation = true
        }
    }

    // The card always stretches to the full width it is given, on top of any modifier passed in.
    Card(
        modifier = modifier
            .fillMaxWidth(),
        shape = RoundedCornerShape(Dimens.radius16),
        colors = CardDefaults.cardColors(
            containerColor = MaterialTheme.colorScheme.surface
        ),
        elevation = CardDefaults.cardElevation(defaultElevation = Dimens.gap4)
    ) {
        Column(
            modifier = Modifier
                .padding(horizontal = Dimens.inset16)
                .padding(top = 30.dp, bottom = 24.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // ── Score Gauge ───────────────────────
            ScoreGauge(scoreInfo = scoreInfo)

            Spacer(modifier = Modifier.height(Dimens.spacing8))
            
            // ── Level Badge ─────────────────────────────────────
            Box {
                // The scale is applied in a graphics layer, so the badge's measured size and the
                // spacers around it stay fixed while it pulses. The click target is the padded
                // row.
                Row(
                    modifier = Modifier
                        .graphicsLayer(
                            scaleX = levelScaleAnim,
                            scaleY = levelScaleAnim
                        )
                        .clickable(onClick = onBadgeIconClick)
                        .padding(vertical = Dimens.spacing4),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The icon and the name come straight from scoreInfo. Both use the primary
                    // color, so the badge reads as one control.
                    Icon(
                        imageVector = scoreInfo.levelIcon,
                        contentDescription = stringResource(StringRes.security_level_icon_description),
                        modifier = Modifier.size(Dimens.width24),
                        tint = MaterialTheme.colorScheme.primary
                    )
                    Spacer(modifier = Modifier.width(Dimens.spacing8))
                    Text(
                        text = scoreInfo.levelName,
                        color = MaterialTheme.colorScheme.primary,
                        fontWeight = FontWeight.Bold,
                        style = MaterialTheme.typography.titleLarge
                    )
                }

                // Red dot in the top end corner of the level badge
                if (showBadgeIndicator) {
                    // Aligned to the top end of the Box, whose size comes from the badge row. The
                    // 4.dp end and top padding and the 4.dp offset cancel out, placing the 8.dp
                    // dot at the row's corner. It sits outside the graphics layer, so it does not
                    // scale with the pulse.
                    Box(
                        modifier = Modifier
                            .padding(top = Dimens.spacing4, end = Dimens.spacing4)
                            .offset(x = 4.dp, y = (-4).dp)
                            .size(8.dp)
                            .background(Color.Red, CircleShape)
                            .border(1.dp, MaterialTheme.colorScheme.surface, CircleShape)
                            .align(Alignment.TopEnd)
                    )
                }
            }

            // Gap between the badge and the task counts.
            Spacer(modifier = Modifier.height(Dimens.spacing16))

            // ── Bottom Row: completed | todo ───────────
             Row(
                 modifier = Modifier
                     .fillMaxWidth(),
                 horizontalArrangement = Arrangement.Center,
                 verticalAlignment = Alignment.Top
             ) {
                 // Completed
                 countChip(
                     count = scoreInfo.completedTasks,
                     label = stringResource(StringRes.status_completed),
                     done = true
                 )

                 // The two chips are centered as a pair. Completed comes first with done set to
                 // true, and remaining follows with done set to false.
                 Spacer(modifier = Modifier.width(Dimens.spacing16))

                 // To do
                 countChip(
                     count = scoreInfo.remainingTasks,
                     label = stringResource(StringRes.status_todo),
                     done = false
                 )
             }
        }
    }
}
