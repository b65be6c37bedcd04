/*
 * Renders the status banner card from the current FunctionUiState, taking its status text, expiry
 * text and button label from the state, and turns a tap into a refresh request on the view model.
 */
package app.function.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import com.callalin.application.SneakerApplication
import com.callalin.presentation.viewmodels.FunctionViewModel
import ui.state.FunctionUiState

/**
 * Status banner content
 */
class BannerContent(
    private val state: State<FunctionUiState>,
    private val viewModel: FunctionViewModel
) {

    private fun onBannerClick(model: FunctionViewModel) {
        model.refresh(SneakerApplication.instance)
    }

    @Composable
    fun ColumnScope.renderBanner() {
        // Reading state.value during composition subscribes this composable to the State, so a new
        // FunctionUiState redraws the card with fresh text.
        renderStatusCard(
            statusText = state.value.premiumStatusText,
            detailText = state.value.premiumExpiryText,
            buttonTextResId = state.value.premiumButtonTextResId,
            onClick = { onBannerClick(viewModel) }
        )
    }
}
