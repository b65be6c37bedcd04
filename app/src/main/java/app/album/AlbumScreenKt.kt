/*
 * Builds the album screen's Compose pieces: a top bar, item builders for a lazy grid and a lazy
 * list, and a dialog for naming a new album. The top bar reads the lock mode from AppLockManager's
 * flow, so its action icons change whenever that mode changes. Both builders emit one AlbumCard
 * per entry of uiState.albums, keyed through getAlbumListKey, and may then append a recently
 * deleted header and entry. The dialog holds its own text state and passes the typed name to the
 * caller only on confirm.
 */
package app.album

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.TopAppBarScrollBehavior
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.callalin.lock.app.DirectoryListState
import com.callalin.lock.app.AppLockManager
import com.callalin.provider.domain.DirectoryInfo
import ui.state.AlbumUiState

@Composable
fun AlbumTopBar(
    scrollBehavior: TopAppBarScrollBehavior,
    isGridView: Boolean,
    onViewToggleClick: () -> Unit,
    onCloudClick: () -> Unit,
    onSortClick: () -> Unit,
    onPremiumClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Plain remember, not rememberSaveable, so the menu starts closed again after the activity is
    // recreated.
    val showMenuState = remember { mutableStateOf(false) }
    // Collection pauses while the lifecycle is below STARTED, and each new mode value recomposes
    // the bar.
    val mode by AppLockManager.getModeFlow().collectAsStateWithLifecycle()

    TopAppBar(
        title = AlbumResources.topBarTitle,

        actions = {
            // Premium and cloud actions are hidden in decoy mode
            if (mode != DirectoryListState.DECOY) {
                IconButton(
                    onClick = onPremiumClick,
                    content = AlbumResources.premiumIcon
                )
            }
            if (mode != DirectoryListState.DECOY) {
                IconButton(
                    onClick = onCloudClick,
                    content = AlbumResources.cloudIcon
                )
            }

            Box(contentAlignment = Alignment.TopStart) {
                IconButton(
                    onClick = { showMenuState.value = !showMenuState.value },
                    content = AlbumResources.menuIcon
                )

                DropdownMenu(
                    expanded = showMenuState.value,
                    onDismissRequest = { showMenuState.value = false },
                    modifier = Modifier.background(MaterialTheme.colorScheme.surface)
                ) {
                    // The menu entries get the shared state object itself, not its value, so they
                    // can close the menu when they run.
                    DirectoryMenuContent(
                        isListView = isGridView,
                        onViewToggleClick = onViewToggleClick,
                        onSortClick = onSortClick,
                        showMenu = showMenuState
                    )(this)
                }
            }

        },
        colors = TopAppBarDefaults.topAppBarColors(
            containerColor = MaterialTheme.colorScheme.background,
            scrolledContainerColor = MaterialTheme.colorScheme.surfaceVariant,
            titleContentColor = MaterialTheme.colorScheme.onBackground,
            actionIconContentColor = MaterialTheme.colorScheme.onSurfaceVariant,
        ),

        modifier = modifier,
        scrollBehavior = scrollBehavior,
    )
}

private fun LazyGridScope.buildAlbumGrid(
    uiState: AlbumUiState,
    onAlbumClick: (Int, DirectoryInfo) -> Unit,
    onAlbumOptionsClick: (DirectoryInfo) -> Unit,
    launchRecyclerBinActivity: () -> Unit
) {
    val albums = uiState.albums

    // Lazy layouts reject duplicate keys, so getAlbumListKey must return a distinct key for each
    // album. Stable keys also let a card keep its state when albums are reordered.
    itemsIndexed(
        items = albums,
        key = { _, album -> getAlbumListKey(uiState, album) }
    ) { index, album ->
        AlbumCard(
            album = album,
            onClick = { onAlbumClick(index, album) },
            onOptionsClick = { onAlbumOptionsClick(album) },
            modifier = Modifier,
            isRecentlyDeleted = false
        )
    }

    if (uiState.recentlyDeletedCount >= 0) {
        // The header spans two columns, so in a two-column grid it fills a whole row.
        item(span = { GridItemSpan(2) }, content = AlbumResources.gridSectionHeader)

        // This fixed key must differ from every key getAlbumListKey returns, or the grid fails on
        // a duplicate key.
        item(key = "recently_deleted_item_grid") {
            // Content() runs inside the scope of the new RecentlyDeletedItem, so it can use that
            // object's onClick and uiState.
            with(RecentlyDeletedItem(
                onClick = launchRecyclerBinActivity,
                uiState = uiState
            )) { Content() }
        }
    }
}

private fun LazyListScope.buildAlbumList(
    uiState: AlbumUiState,
    onAlbumClick: (Int, DirectoryInfo) -> Unit,
    onAlbumOptionsClick: (DirectoryInfo) -> Unit,
    launchRecyclerBinActivity: () -> Unit
) {
    val albums = uiState.albums

    itemsIndexed(
        items = albums,
        key = { _, album -> getAlbumListKey(uiState, album) }
    ) { index, album ->
        AlbumCard(
            album = album,
            onClick = { onAlbumClick(index, album) },
            onOptionsClick = { onAlbumOptionsClick(album) },
            isRecentlyDeleted = false
        )
    }

    // The section appears only when the count is positive, so with a count of 0 the list emits
    // neither the header nor the entry.
    if (uiState.recentlyDeletedCount > 0) {
        item(content = AlbumResources.listSectionHeader)

        // The key differs from the grid's fixed key and must not collide with any album key.
        item(key = "recently_deleted_item_list") {
            RecentlyDeletedHeader(
                clickAction = launchRecyclerBinActivity,
                uiState = uiState
            ).renderItem(this)
        }
    }
}

@Composable
fun showCreateAlbumDialog(
    onDismissRequest: () -> Unit,
    onConfirm: (String) -> Unit
) {
    // TextFieldValue.Saver keeps both the text and the cursor position across recreation. The
    // field starts empty.
    val albumName = rememberSaveable(stateSaver = TextFieldValue.Saver) { mutableStateOf(TextFieldValue("")) }
    AlertDialog(
        onDismissRequest = onDismissRequest,
        confirmButton = {
            Button(onClick = { onConfirm(albumName.value.text) }, content = AlbumResources.confirmButtonText)
        },
        dismissButton = {
            Button(onClick = onDismissRequest, content = AlbumResources.dismissButtonText)
        },
        title = AlbumResources.dialogTitle,
        text = {
            OutlinedTextField(
                value = albumName.value,
                onValueChange = { albumName.value = it },
                label = AlbumResources.albumNameLabel,
                placeholder = AlbumResources.albumNamePlaceholder,
                singleLine = true
            )
        }
    )
}
