/*
 * Renders the score header item of the watchtower list from the current UI state. While scoreInfo
 * is null it shows a centered progress indicator. Once scoreInfo exists it shows ScoreCard with
 * the level-up and new-badge flags. A click on the badge icon logs an event, marks badges seen in
 * the view model and sets the dialog flag. A fixed spacer follows in both cases.
 */
package com.callalin.presentation.screens.discover

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import analytics.AnalyticsTracker
import app.ui.theme.Dimens

class WatchTowerStatusItem(
    private val state: State<WatchTowerUiState>,
    private val model: WatchTowerViewModel,
    private val showBadgeDialog: MutableState<Boolean>,
) {

    @Composable
    fun LazyItemScope.renderItem() {
        val score = readBadgeUiState(state = state).scoreInfo
        if (score == null) {
            // The loading box has a fixed height, the sum of Dimens.width140 and Dimens.inset24,
            // rather than a height taken from its content.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(Dimens.width140 + Dimens.inset24),
                contentAlignment = Alignment.Center,
            ) {
                CircularProgressIndicator()
            }
        } else {
            ScoreCard(
                scoreInfo = score,
                triggerLevelUp = readBadgeUiState(state = state).levelJustChanged,
                showBadgeIndicator = readBadgeUiState(state = state).hasNewBadge,
                onBadgeIconClick = { onBadgeClicked(model, showBadgeDialog) },
            )
        }
        // The spacer sits outside the if/else, so the gap below the item stays the same while
        // loading and after the score appears.
        Spacer(modifier = Modifier.height(Dimens.spacing16))
    }

    private fun onBadgeClicked(
        model: WatchTowerViewModel,
        showBadgeDialog: MutableState<Boolean>,
    ) {
        // Each tap does all three steps in this order: log the event, mark badges seen through the
        // model, then set showBadgeDialog to true through setBadgeFlag.
        AnalyticsTracker.logEvent("watchtower_view_badge")
        model.markBadgesSeen()
        setBadgeFlag(showBadgeDialog, true)
    }
}
