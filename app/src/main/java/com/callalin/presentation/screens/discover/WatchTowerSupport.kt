package com.callalin.presentation.screens.discover

import android.content.Context
import android.content.Intent
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.compose.animation.core.KeyframesSpec
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import analytics.AnalyticsTracker
import app.ui.theme.Dimens
import ce.BadgeUiState
import ce.Task
import ce.TaskId

/** The watch tower screen's state is the view model's BadgeUiState. */
typealias WatchTowerUiState = BadgeUiState

fun readBadgeUiState(state: State<WatchTowerUiState>): WatchTowerUiState = state.value

fun setBadgeFlag(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

/**
 * Top of the watch tower: the score card (gauge, level, done and to-do counts) once the score is
 * known, a spinner before. Tapping the level opens the badges.
 */
@Composable
fun WatchTowerHeader(
    uiState: WatchTowerUiState,
    viewModel: WatchTowerViewModel,
    onBadgesClick: () -> Unit,
) {
    val scoreInfo = uiState.scoreInfo
    if (scoreInfo == null) {
        Box(
            modifier = Modifier.fillMaxWidth().height(Dimens.width140 + Dimens.inset24),
            contentAlignment = Alignment.Center,
        ) {
            CircularProgressIndicator()
        }
    } else {
        ScoreCard(
            scoreInfo = scoreInfo,
            triggerLevelUp = uiState.levelJustChanged,
            showBadgeIndicator = uiState.hasNewBadge,
            onBadgeIconClick = {
                AnalyticsTracker.logEvent("watchtower_view_badge")
                viewModel.markBadgesSeen()
                onBadgesClick()
            },
        )
    }
    Spacer(modifier = Modifier.height(Dimens.spacing16))
}

/**
 * One check of the list; tapping it opens the screen where the check is done, and the list
 * reloads when that screen returns.
 */
@Composable
fun WatchTowerTaskItem(
    task: Task,
    viewModel: WatchTowerViewModel,
    uiState: WatchTowerUiState,
    isHighlighted: Boolean,
    navController: NavController,
    context: Context,
    activityResultLauncher: ManagedActivityResultLauncher<Intent, ActivityResult>,
) {
    val state = rememberUpdatedState(uiState)
    val handler = remember(navController, context, activityResultLauncher) {
        TaskTypeHandler(navController, state, context, activityResultLauncher)
    }
    TaskItem(
        task = task,
        selectedTaskId = uiState.newlyCompletedTaskId,
        badgeValue = if (task.id == uiState.newlyCompletedTaskId) uiState.pointsEarnedForLastTask else null,
        isHighlighted = isHighlighted,
        onClick = { handler.handleTask(task.id) },
    )
}

/** A task row; badgeValue animates the points just earned, isHighlighted shows the tap hint. */
@Composable
fun TaskItem(
    task: Task,
    selectedTaskId: TaskId?,
    badgeValue: Int?,
    isHighlighted: Boolean,
    onClick: () -> Unit,
) {
    TaskRow(
        task = task,
        currentTaskId = selectedTaskId,
        pointsAnimation = badgeValue,
        showHandInteractionHint = isHighlighted,
        onClick = onClick,
    )
}

/** The tap hint's hand moves down and back once in each 1.2 s cycle. */
fun handOffsetKeyframes(config: KeyframesSpec.KeyframesSpecConfig<Dp>) {
    with(config) {
        durationMillis = 1200
        0.dp at 0
        6.dp at 300
        0.dp at 600
        0.dp at 1200
    }
}

/** The tap hint's hand brightens while it presses and fades while it rests. */
fun handAlphaKeyframes(config: KeyframesSpec.KeyframesSpecConfig<Float>) {
    with(config) {
        durationMillis = 1200
        0.5f at 0
        1f at 300
        0.5f at 600
        0.5f at 1200
    }
}
