package app.function.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import com.callalin.presentation.viewmodels.FunctionViewModel

/**
 * Status banner content
 */
class BannerContent(
    private val state: State<FunctionViewModel.UiState>,
    private val viewModel: FunctionViewModel
) {

    /**
     * Tapping the banner refreshes the view model's state instead of navigating.
     */
    private fun onBannerClick(model: FunctionViewModel) {
        model.refresh()
    }

    @Composable
    fun LazyItemScope.renderBanner() {
        // Reading state.value during composition redraws the banner whenever UiState changes.
        renderStatusCard(
            title = state.value.title,
            subtitle = state.value.message,
            icon = state.value.icon,
            onClick = { onBannerClick(viewModel) }
        )
    }
}
