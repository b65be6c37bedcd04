/*
 * Triggers paging of the folder and album grid from the view model's last-visible-item flow.
 */
package app.directory.ui

import androidx.compose.foundation.lazy.grid.LazyGridItemInfo
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import com.callalin.presentation.viewmodels.DirectoryDetailViewModel
import ui.state.DirectoryDetailUiState

@Composable
internal fun LazyGridLoadMoreCollector(model: DirectoryDetailViewModel, uiState: State<DirectoryDetailUiState>) {
    LaunchedEffect(model.lastVisibleItemInfoFlow) {
        model.lastVisibleItemInfoFlow.collect { info: LazyGridItemInfo? ->
            if (info == null || uiState.value.isLoadingMore) return@collect
            // For example, 10 folders and 20 albums give 30 items, so index 25 or above loads
            // more; an empty grid never does.
            val itemCount = uiState.value.folders.size + uiState.value.albums.size
            val lastVisible = info.index
            // Request the next page once the last visible item is within five of the end
            if (itemCount > 0 && lastVisible >= itemCount - 5) {
                model.loadMore(lastVisible)
            }
        }
    }
}
