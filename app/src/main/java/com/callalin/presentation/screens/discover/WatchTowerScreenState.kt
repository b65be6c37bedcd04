/*
 * Private helpers for a Compose screen that read and write state holders and turn a saved-state
 * flag into view model reloads. The refresh path runs from an observer set up in a
 * DisposableEffect, through refreshIfRequested, to refreshProgress, and then resets the flag.
 * Activity results reload without that flag.
 */
package com.callalin.presentation.screens.discover

import android.content.Context
import androidx.activity.result.ActivityResult
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavController
import ce.BadgeUiState

private fun readScoreState(state: State<BadgeUiState>): BadgeUiState = state.value

/** Watches the back stack entry's "watchtower_refresh" flag while the screen is shown. */
private fun observeRefreshLambda(
    navController: NavController,
    lifecycleOwner: LifecycleOwner,
    model: WatchTowerViewModel,
    context: Context,
    scope: DisposableEffectScope
): DisposableEffectResult {
    // The entry is read once, when the effect starts; if it is null, nothing is observed and
    // disposal does nothing.
    val handle = navController.currentBackStackEntry?.savedStateHandle
    val observer = Observer<Boolean> { refresh -> refreshIfRequested(model, context, handle, refresh) }
    handle?.getLiveData<Boolean>("watchtower_refresh")?.observe(lifecycleOwner, observer)
    // The same observer instance must be removed, so reloads stop once the effect leaves, even
    // while the lifecycle owner lives.
    return scope.onDispose {
        handle?.getLiveData<Boolean>("watchtower_refresh")?.removeObserver(observer)
    }
}

/** Reloads the screen when asked to and clears the request flag. */
private fun refreshIfRequested(
    model: WatchTowerViewModel,
    context: Context,
    handle: SavedStateHandle?,
    refresh: Boolean
) {
    // False values are ignored, including the reset written just below.
    if (refresh) {
        model.refreshProgress(context)
        // Resetting to false keeps a later observer registration from receiving true again and
        // reloading twice.
        handle?.set("watchtower_refresh", false)
    }
}

private fun dismissBadgeDialog(showBadgeDialog: MutableState<Boolean>) {
    setFlagState(showBadgeDialog, false)
}

private fun readFlagState(state: MutableState<Boolean>): Boolean = state.value

private fun setFlagState(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

/**
 * This behaves the same as readFlagState, and writeFlagValue the same as setFlagState.
 */
private fun readFlagValue(state: MutableState<Boolean>): Boolean = state.value

private fun writeFlagValue(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

/** Reloads the screen after a launched activity returns, whatever its result. */
private fun onActivityResultRefresh(model: WatchTowerViewModel, context: Context, result: ActivityResult) {
    model.refreshProgress(context)
}
