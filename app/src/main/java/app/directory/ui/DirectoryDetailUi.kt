/*
 * Shows one directory's files as a draggable grid or list and saves the user's chosen order
 * through DirectoryDetailViewModel. The screen keeps its own copy of the ViewModel's mediaItems in
 * a snapshot state list. The list and grid reorder states both move entries within that one copy,
 * and a LaunchedEffect refills it whenever mediaItems changes. The Save button hands a snapshot of
 * the copy to reorderFiles and then calls onBackClick. FileThumbnailCard and FileListRow draw a
 * single item as a square card or as a fixed-height row; the item wrappers in this package give
 * them an animated elevation and a drag-handle modifier.
 */
package app.directory.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.callalin.presentation.viewmodels.DirectoryDetailViewModel
import com.callalin.provider.domain.HiddenFileInfo
import app.ui.UrlImage
import app.ui.theme.Dimens
import app.resources.StringRes
import sh.calvin.reorderable.rememberReorderableLazyGridState
import sh.calvin.reorderable.rememberReorderableLazyListState

/**
 * Presents a custom-ordering list for a single directory.
 * The user can drag items to reorder and must confirm to persist the new order via the ViewModel.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun DirectoryDetailScreen(
    viewModel: DirectoryDetailViewModel,
    onBackClick: () -> Unit,
) {
    // Collection follows the lifecycle, so a new uiState is only picked up while the screen is at
    // least started, and each emission recomposes this function.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    val originalItems = uiState.mediaItems
    // Remembered without a key, so the user's drag order survives recompositions. It starts empty
    // and is only filled once the LaunchedEffect below runs, so the first frame takes the
    // empty-state branch.
    val orderedItems = remember { mutableStateListOf<HiddenFileInfo>() }
    val listState = rememberLazyListState()
    val gridState = rememberLazyGridState()
    // Removing and then inserting gives the final position directly. For example, [A, B, C] with
    // from 0 and to 2 becomes [B, C] after removeAt(0), then [B, C, A] after add(2, A). This
    // relies on the lazy list holding nothing but orderedItems entries, so that lazy indices equal
    // list indices; adding a header item would shift them.
    val listReorderState = rememberReorderableLazyListState(listState) { from, to ->
        orderedItems.apply { add(to.index, removeAt(from.index)) }
    }
    // The grid gets its own lazy and reorder state but edits the same orderedItems, so an order
    // made in one layout carries over if isListView flips.
    val reorderState = rememberReorderableLazyGridState(gridState) { from, to ->
        orderedItems.apply { add(to.index, removeAt(from.index)) }
    }

    // Restarts whenever originalItems changes, which replaces the local order with the ViewModel's
    // list and drops any unsaved drags.
    LaunchedEffect(originalItems) {
        // Clearing first stops the new list from being appended after the old entries as
        // duplicates.
        orderedItems.clear()
        orderedItems.addAll(originalItems)
    }

    val topBarColors = TopAppBarDefaults.topAppBarColors(
        containerColor = MaterialTheme.colorScheme.background,
        titleContentColor = MaterialTheme.colorScheme.onBackground,
    )

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(stringResource(StringRes.sort_custom_title)) },
                navigationIcon = { BackNavigationIcon(onBackClick = onBackClick).render() },
                colors = topBarColors,
            )
        },
        bottomBar = {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(MaterialTheme.colorScheme.background)
                    .padding(horizontal = Dimens.inset16)
                    .padding(top = Dimens.inset16, bottom = Dimens.inset16),
            ) {
                // toList() passes a plain copy, not the live state list the drag callbacks keep
                // mutating. reorderFiles is called before onBackClick so the save request is
                // issued before leaving. The button is disabled while orderedItems is empty, which
                // includes the first frame before the effect has run.
                Button(
                    onClick = {
                        viewModel.reorderFiles(orderedItems.toList())
                        onBackClick()
                    },
                    enabled = orderedItems.isNotEmpty(),
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(48.dp),
                ) {
                    Text(stringResource(StringRes.save))
                }
            }
        },
        containerColor = MaterialTheme.colorScheme.background,
    ) { paddingValues ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues)
                .padding(horizontal = Dimens.inset16),
            verticalArrangement = Arrangement.Top,
        ) {
            Text(
                text = stringResource(StringRes.sort_custom_tip),
                style = MaterialTheme.typography.bodyMedium,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = Dimens.inset8),
            )

            // Branch order matters: the empty check comes first, so neither lazy layout is
            // composed for an empty list, and only after that does isListView choose between grid
            // and list.
            when {
                orderedItems.isEmpty() -> {
                    Box(
                        modifier = Modifier
                            .fillMaxSize(),
                        contentAlignment = Alignment.Center,
                    ) {
                        Text(
                            text = stringResource(StringRes.sort_custom_empty),
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                        )
                    }
                }

                !uiState.isListView -> {
                    // Three fixed columns of square FileThumbnailCards. weight(1f) gives the grid
                    // the height left under the tip text inside the scaffold padding.
                    LazyVerticalGrid(
                        columns = GridCells.Fixed(3),
                        state = gridState,
                        verticalArrangement = Arrangement.spacedBy(Dimens.iconSize12),
                        horizontalArrangement = Arrangement.spacedBy(Dimens.iconSize12),
                        modifier = Modifier.weight(1f),
                        contentPadding = PaddingValues(bottom = Dimens.inset16),
                    ) {
                        // Items are keyed by safePath, and ReorderableItem uses the same key, so a
                        // cell follows its file while being dragged rather than its position. Two
                        // files with the same safePath would break the lazy layout, because its
                        // keys must be unique.
                        items(
                            count = orderedItems.size,
                            key = { index -> orderedItems[index].safePath },
                        ) { index ->
                            GridItemComposable(
                                items = orderedItems,
                                reorderState = reorderState,
                            ).render(scope = this, index = index)
                        }
                    }
                }

                else -> {
                    // Same structure as the grid branch, but with one FileListRow per line and a
                    // separate lazy list and reorder state.
                    LazyColumn(
                        state = listState,
                        verticalArrangement = Arrangement.spacedBy(Dimens.radius8),
                        modifier = Modifier.weight(1f),
                        contentPadding = PaddingValues(bottom = Dimens.inset16),
                    ) {
                        items(
                            count = orderedItems.size,
                            key = { index -> orderedItems[index].safePath },
                        ) { index ->
                            ListItemComposable(
                                items = orderedItems,
                                reorderState = listReorderState,
                            ).render(scope = this, index = index)
                        }
                    }
                }
            }
        }
    }
}

/**
 * Square card for one grid cell: aspectRatio(1f) takes its height from the width that the caller's
 * modifier provides, and the elevation comes from the caller so it can animate during a drag.
 */
@Composable
internal fun FileThumbnailCard(
    info: HiddenFileInfo,
    index: Int,
    elevation: Dp,
    modifier: Modifier = Modifier,
) {
    val contextNull = LocalContext.current
    Card(
        modifier = modifier.aspectRatio(1f),
        shape = RoundedCornerShape(Dimens.radius16),
        colors = CardDefaults.cardColors(
            containerColor = MaterialTheme.colorScheme.surface,
            contentColor = MaterialTheme.colorScheme.onSurface,
        ),
        elevation = CardDefaults.cardElevation(defaultElevation = elevation),
    ) {
        Box(
            modifier = Modifier
                .fillMaxSize(),
            contentAlignment = Alignment.TopStart,
        ) {
            // Falls back to the file path when there is no thumbnail URL; for example, an empty
            // safeThumbUrl makes UrlImage load safePath instead.
            val thumb = info.safeThumbUrl.ifEmpty { info.safePath }
            UrlImage(
                modifier = Modifier.fillMaxSize(),
                context = contextNull,
                url = thumb,
            )
        }
    }
}

/**
 * Fixed-height row for the list layout. A square thumbnail of Dimens.thumbnailSize sits at the
 * start, and the file name fills the rest of the row.
 */
@Composable
internal fun FileListRow(
    info: HiddenFileInfo,
    index: Int,
    elevation: Dp,
    modifier: Modifier = Modifier,
) {
    val contextNull = LocalContext.current
    Card(
        modifier = modifier
            .height(Dimens.thumbnailSize),
        shape = RoundedCornerShape(Dimens.radius16),
        colors = CardDefaults.cardColors(
            containerColor = MaterialTheme.colorScheme.surface,
            contentColor = MaterialTheme.colorScheme.onSurface,
        ),
        elevation = CardDefaults.cardElevation(defaultElevation = elevation),
    ) {
        Row(
            modifier = Modifier
                .fillMaxSize(),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Box(
                modifier = Modifier.size(Dimens.thumbnailSize),
                contentAlignment = Alignment.TopStart,
            ) {
                if (info.isVideo) {
                    val thumb = info.safeThumbUrl.ifEmpty { info.safePath }
                    UrlImage(
                        modifier = Modifier.fillMaxSize(),
                        context = contextNull,
                        url = thumb,
                    )
                } else {
                    val thumb = info.safeThumbUrl.ifEmpty { info.safePath }
                    UrlImage(
                        modifier = Modifier.fillMaxSize(),
                        context = contextNull,
                        url = thumb,
                    )
                }
            }

            // weight(1f) hands the text column whatever width the fixed-size thumbnail leaves
            // over.
            Column(
                modifier = Modifier
                    .weight(1f)
                    .padding(horizontal = Dimens.inset16),
                verticalArrangement = Arrangement.Top,
            ) {
                // One line with an ellipsis keeps long names from growing past the card's fixed
                // height.
                Text(
                    text = info.safeFileName,
                    style = MaterialTheme.typography.titleSmall,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
                Spacer(modifier = Modifier.height(4.dp))
            }
        }
    }
}
