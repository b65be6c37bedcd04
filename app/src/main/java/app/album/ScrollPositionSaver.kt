package app.album

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.callalin.presentation.viewmodels.AlbumViewModel
import kotlinx.coroutines.CoroutineScope
import ui.state.AlbumUiState

/**
 * Saves the first visible item index and pixel offset of the active layout and marks them to be
 * restored, then applies the new sort mode. With no albums, the saved position is left as it was.
 */
suspend fun CoroutineScope.ScrollPositionSaver(
    gridState: LazyGridState,
    listState: LazyListState,
    viewModel: AlbumViewModel,
    sortMode: Int,
    uiState: State<AlbumUiState>,
    firstVisibleIndex: MutableIntState,
    firstVisibleOffset: MutableIntState,
    scrollRestorePending: MutableState<Boolean>
) {
    // Remember the current scroll position of whichever layout is shown before the sort mode changes
    val hasAlbums = uiState.value.albums.isNotEmpty()
    if (hasAlbums) {
        when (uiState.value.isGridView) {
            true -> {
                firstVisibleIndex.intValue = gridState.firstVisibleItemIndex
                firstVisibleOffset.intValue = gridState.firstVisibleItemScrollOffset
            }
            else -> {
                firstVisibleIndex.intValue = listState.firstVisibleItemIndex
                firstVisibleOffset.intValue = listState.firstVisibleItemScrollOffset
            }
        }
        scrollRestorePending.value = true
    }
    // The sort mode is applied even when there is no position to keep.
    viewModel.setSortMode(sortMode)
}
