/*
 * Draws the cover picker entirely from the AlbumCoverSelectionUiState it is given and keeps no
 * state of its own. Each tap goes out through onToggleItem, so the caller decides how
 * selectedItems changes, and the screen redraws from the new state. The content area shows exactly
 * one of three things, checked in order: a spinner, an empty hint, or a three-column grid.
 */
package app.pelvolor

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.resources.StringRes
import com.callalin.provider.domain.HiddenFileInfo
import components.EmptyHint
import components.HiddenFileItem
import androidx.compose.material.icons.outlined.PhotoLibrary
import ui.state.AlbumCoverSelectionUiState

/**
 * Picks one file of an album as its cover: a grid of the album's files, the chosen one checked;
 * done hands the choice on, back closes.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PickerScreen(
    state: AlbumCoverSelectionUiState,
    onToggleItem: (HiddenFileInfo) -> Unit,
    onDone: () -> Unit,
    onClose: () -> Unit,
) {
    // The inner padding from Scaffold is applied to the content Box, so the grid starts below the
    // top app bar instead of under it.
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(stringResource(StringRes.set_album_cover)) },
                navigationIcon = {
                    IconButton(onClick = onClose) {
                        // The content description gives screen readers a label for the back arrow,
                        // which has no visible text.
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = stringResource(StringRes.icon_back))
                    }
                },
                actions = {
                    TextButton(onClick = onDone, enabled = state.selectedItems.isNotEmpty()) {
                        // The confirm button around this label stays disabled while selectedItems
                        // is empty, so onDone can only be reached from here with at least one item
                        // chosen.
                        Text(stringResource(StringRes.confirm))
                    }
                }
            )
        }
    ) { padding ->
        Box(modifier = Modifier.fillMaxSize().padding(padding)) {
            // The branches are tested top to bottom, so isLoading wins even when mediaItems
            // already holds entries, and the empty hint appears only once loading is false.
            when {
                state.isLoading -> CircularProgressIndicator(modifier = Modifier.align(Alignment.Center))
                // The hint is wrapped in its own Box so it can be centred with align, which is
                // only available inside the outer Box's scope.
                state.mediaItems.isEmpty() -> Box(Modifier.align(Alignment.Center)) {
                    EmptyHint(stringResource(StringRes.here_is_empty), Icons.Outlined.PhotoLibrary)
                }
                else -> LazyVerticalGrid(
                    columns = GridCells.Fixed(3),
                    contentPadding = PaddingValues(8.dp),
                    horizontalArrangement = Arrangement.spacedBy(4.dp),
                    verticalArrangement = Arrangement.spacedBy(4.dp)
                ) {
                    // Each cell's checked state is recomputed with contains on every
                    // recomposition, so it follows selectedItems as the caller replaces it;
                    // matching relies on HiddenFileInfo equality.
                    items(state.mediaItems) { file ->
                        HiddenFileItem(
                            file = file,
                            isListView = false,
                            isEditMode = true,
                            isSelected = state.selectedItems.contains(file),
                            onClick = { onToggleItem(file) }
                        )
                    }
                }
            }
        }
    }
}
