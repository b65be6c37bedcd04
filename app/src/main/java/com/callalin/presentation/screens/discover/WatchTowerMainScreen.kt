/*
 * Shows a progress screen with a header, a list of checks and a badge dialog, all drawn from the
 * state the view model publishes. The screen asks the view model to refresh progress on first
 * display, on every resume and whenever an activity launched from a task item returns. Short timed
 * effects watch the level-change and task-completion flags: they show confetti for two seconds and
 * ask the view model to clear each flag after 2.5 seconds. Local state holds only the dialog flag,
 * the confetti flag and the highlighted task id.
 */
package com.callalin.presentation.screens.discover

import android.content.Context
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.rememberTopAppBarState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavController
import analytics.AnalyticsTracker
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.delay
import app.helper.AppUtils
import nl.dionsegijn.konfetti.compose.KonfettiView
import nl.dionsegijn.konfetti.core.Party
import nl.dionsegijn.konfetti.core.Position
import nl.dionsegijn.konfetti.core.emitter.Emitter
import org.koin.androidx.compose.koinViewModel
import app.resources.StringRes
import app.ui.theme.Dimens
import ce.TaskId
import ce.TaskStatus

@Composable
fun WatchTowerScreen(
    viewModel: WatchTowerViewModel = koinViewModel(),
    navController: NavController
) {
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    // The top bar hides as the list scrolls up and comes back as soon as it scrolls down, because
    // the scaffold forwards its nested scroll events here.
    val scrollBehavior = TopAppBarDefaults.enterAlwaysScrollBehavior(rememberTopAppBarState())
    var showBadgeDialog by remember { mutableStateOf(false) }
    val context = LocalContext.current
    var showConfetti by remember { mutableStateOf(false) }
    // The result code and data are ignored, so any return from a launched activity, including a
    // cancel, triggers a refresh.
    val activityResultLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { _: ActivityResult ->
        viewModel.refreshProgress(context)
    }

    // Keyed on Unit, this runs once when the screen enters composition, not on later
    // recompositions.
    LaunchedEffect(Unit) {
        AnalyticsTracker.logEvent("watchtower_page")
        viewModel.refreshProgress(context)
    }

    // Keyed on the flag, this reruns each time the flag changes, and it acts only when the flag
    // turns true.
    LaunchedEffect(uiState.levelJustChanged) {
        if (uiState.levelJustChanged) {
            AppUtils.logTagged("WatchTowerScreen", "Level changed, showing confetti")
            showConfetti = true
        }
    }

    val lifecycleOwner = LocalLifecycleOwner.current
    // The observer is re-registered if the nav controller or lifecycle owner changes. Removing it
    // on dispose stops it from outliving the screen. An observer added to an owner that is already
    // resumed also receives ON_RESUME at once.
    DisposableEffect(navController, lifecycleOwner) {
        // Reload the data whenever the screen comes back to the foreground
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) {
                viewModel.refreshProgress(context)
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        onDispose {
            lifecycleOwner.lifecycle.removeObserver(observer)
        }
    }

    LaunchedEffect(uiState.levelJustChanged) {
        if (uiState.levelJustChanged) {
            AppUtils.logTagged("WatchTowerScreen", "Level changed, showing confetti")
            showConfetti = true
        }
    }

    // Keyed on the id, a new completion cancels a pending timer and starts a fresh 2.5 s wait.
    // Once the view model clears the id to null, the effect reruns and does nothing.
    LaunchedEffect(uiState.newlyCompletedTaskId) {
        if (uiState.newlyCompletedTaskId != null) {
            delay(2500L)
            viewModel.clearCompletionFeedback()
            AppUtils.logTagged("WatchTowerScreen", "Cleared completion feedback state after delay")
        }
    }

    // Confetti hides at 2000 ms through its own effect, while the flag itself is cleared here at
    // 2500 ms. Once the flag goes false, both flag-keyed effects rerun and do nothing.
    LaunchedEffect(uiState.levelJustChanged) {
        if (uiState.levelJustChanged) {
            delay(2500L)
            viewModel.clearLevelChange()
            AppUtils.logTagged("WatchTowerScreen", "Cleared level change flag after delay")
        }
    }

    // Setting the flag to false restarts this effect, and it then returns at once, so the timer
    // runs only once per show.
    LaunchedEffect(showConfetti) {
        if (showConfetti) {
            delay(2000L)
            showConfetti = false
            AppUtils.logTagged("WatchTowerScreen", "Hiding confetti after delay")
        }
    }

    Box(modifier = Modifier.fillMaxSize()) {
        Scaffold(
            modifier = Modifier.nestedScroll(scrollBehavior.nestedScrollConnection),
            topBar = {
                WatchTowerTopBar(scrollBehavior) {
                    IconButton(onClick = { navController.navigateUp() }) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null)
                    }
                }
            },
            containerColor = MaterialTheme.colorScheme.background,
            contentWindowInsets = WindowInsets(0, 0, 0, 0)
        ) { innerPadding ->
            if (uiState.isLoading) {
                // Its top padding of spacing24 / 4 matches the list's top content padding, so
                // content starts at the same height when loading ends.
                TaskProgressCard(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(innerPadding)
                        .padding(horizontal = Dimens.inset16)
                        .padding(top = Dimens.spacing24 / 4)
                )
            } else if (uiState.error != null) {
                // The message box is a fixed height (width180 + spacing24) rather than full
                // screen, with the text centered in it.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(Dimens.width180 + Dimens.spacing24),
                    contentAlignment = Alignment.Center
                ) {
                    // The error text fills the placeholder in error_loading_data.
                    Text(
                        text = stringResource(
                            StringRes.error_loading_data,
                            uiState.error ?: stringResource(StringRes.unknown_error_fallback)
                        )
                    )
                }
            } else {
                // This state lives inside the else branch, so it is forgotten when loading or an
                // error replaces the list and starts as null when the list comes back.
                var firstIncompleteTaskId by remember { mutableStateOf<TaskId?>(null) }

                // The id is set after composition, so the first frame of a new list draws no
                // highlight until this effect runs.
                LaunchedEffect(uiState.tasks) {
                    // The first check not yet done is highlighted. The result is null when the
                    // list is empty or every check is done, and then nothing is highlighted.
                    firstIncompleteTaskId = uiState.tasks.firstOrNull { it.status != TaskStatus.DONE }?.id
                }

                // Outer padding insets the list from the scaffold, and contentPadding adds space
                // inside the scrolling area so the last item can scroll clear of the bottom edge.
                LazyColumn(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(innerPadding)
                        .padding(horizontal = Dimens.inset16),
                    contentPadding = PaddingValues(
                        top = Dimens.spacing24 / 4,
                        bottom = Dimens.spacing24
                    )
                ) {
                    item {
                        // Tapping the badges area only sets the local flag, and the dialog is
                        // drawn at the end of the outer Box.
                        WatchTowerHeader(
                            uiState = uiState,
                            viewModel = viewModel,
                            onBadgesClick = { showBadgeDialog = true }
                        )
                    }
                    item {
                        TaskListTitleRow()
                    }
                    // Keying by task id keeps each row's state with its task when the list
                    // reorders. LazyColumn throws if two tasks share an id.
                    items(uiState.tasks, key = { it.id }) { task ->
                        WatchTowerTaskItem(
                            task = task,
                            viewModel = viewModel,
                            uiState = uiState,
                            isHighlighted = task.id == firstIncompleteTaskId,
                            navController = navController,
                            context = context,
                            activityResultLauncher = activityResultLauncher
                        )
                    }
                }
            }
        }

        // Drawn after the Scaffold inside the same Box, the confetti layers above all content. It
        // bursts from the horizontal center, 15% down from the top, emitting for one second and
        // capped at 50 particles.
        if (showConfetti) {
            KonfettiView(
                modifier = Modifier.fillMaxSize(),
                parties = listOf(
                    Party(
                        position = Position.Relative(0.5, 0.15),
                        emitter = Emitter(1L, TimeUnit.SECONDS).max(50)
                    )
                )
            )
        }

        // Any dismissal of the dialog clears the flag, which removes the dialog on the next
        // recomposition.
        if (showBadgeDialog) {
            showBadgesDialog(
                badges = uiState.badges,
                onDismissRequest = { showBadgeDialog = false }
            )
        }
    }
}
