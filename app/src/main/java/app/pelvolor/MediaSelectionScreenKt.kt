/*
 * Renders a media picker from one MediaSelectionUiState: state comes in through uiState, and user
 * actions go out through the callback parameters. The top bar holds the folder label, a filter
 * dropdown and a select-all toggle. A bottom bar with the selected count and a confirm button
 * appears only when something is selected. The body shows, in order of priority, the
 * permission-denied screen, a spinner, the empty state or a three-column grid. Drag-selection
 * state is local: a drag over the grid hit-tests visible cells through the shared grid state and
 * sends batches to onUpdateSelectionForItems. ContentSingletons supplies the composable slot
 * lambdas for the bars and buttons.
 */
package app.pelvolor

import android.net.Uri
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.material.icons.Icons
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.FilterList
import androidx.compose.material.icons.filled.CheckBox
import androidx.compose.material.icons.filled.CheckBoxOutlineBlank
import androidx.compose.material3.BottomAppBar
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex

import components.AddMediaButton
import components.EmptyMediaState
import components.FolderDropdownMenu
import components.MediaThumbnail
import components.PermissionDeniedScreen
import components.SelectedFolderLabel
import app.resources.StringRes

import com.callalin.info.MediaFileInfo
import com.callalin.info.MediaFolderInfo
import com.callalin.presentation.viewmodels.MediaSelectionUiState
import com.callalin.presentation.viewmodels.MediaSelectionViewModel

/**
 * The caller owns the selection, filter, folder and dropdown flags. The only state kept here is
 * the pressed item, the drag direction and the previous drag batch.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun MediaSelectionScreen(
    uiState: MediaSelectionUiState,
    onMediaSelected: (MediaFileInfo) -> Unit,
    onSelectAll: () -> Unit,
    onToggleFilterDropdown: () -> Unit,
    onDismissFilterDropdown: () -> Unit,
    onFilterSelected: (MediaSelectionViewModel.MediaFilterType) -> Unit,
    onAddNewMedia: () -> Unit,
    onConfirm: () -> Unit,
    onBack: () -> Unit,
    onOpenSettings: () -> Unit,
    onFolderSelected: (MediaFolderInfo) -> Unit,
    onToggleFolderDropdown: () -> Unit,
    onDismissFolderDropdown: () -> Unit,
    onItemLoadFailed: (Uri) -> Unit,
    onUpdateSelectionForItems: (Set<MediaFileInfo>, Boolean) -> Unit,
) {
    // items is the filtered list actually shown, and selection is looked up by MediaFileInfo.id
    // through selectedItemsById.
    val items = uiState.displayItems
    val selectedItemsById: Map<Long, MediaFileInfo> = uiState.selectedItemsById

    // Recomputed only when items or the selection map change. An empty list gives false, so the
    // header checkbox shows blank. Example: 3 items with 2 of them selected gives false.
    val allSelected = remember(items, selectedItemsById) {
        items.isNotEmpty() && items.all { selectedItemsById.containsKey(it.id) }
    }

    // Read once here and reused for the loading spinner and the confirm button.
    val primary = MaterialTheme.colorScheme.primary

    // Resolve the selected folder from uiState, fallback to first available folder or "All Media" default
    val selectedFolder = uiState.folders.firstOrNull { it.id == uiState.selectedFolderId }
         ?: uiState.folders.firstOrNull()
         ?: MediaFolderInfo(
         id = "all_media",
         name = stringResource(StringRes.all_media),
         count = uiState.allMedia.size,
         previewUri = uiState.allMedia.firstOrNull()?.uri ?: Uri.EMPTY,
         path = ""
     )



    // If the selected folder is the special "All Media" folder,
    // replace its name with the localized string so the UI shows a translated label.
    val folderForToolbar = if (selectedFolder.id == "all_media") {
        // This matters for an entry with id "all_media" that comes from uiState.folders, whose
        // stored name is replaced here. The synthesized fallback above already carries the
        // localized name.
        selectedFolder.copy(name = stringResource(StringRes.all_media))
    } else selectedFolder

    // Shared by the outer tap-to-dismiss layer and the inner tap absorber. Both pass indication =
    // null, so neither shows a ripple.
    val dismissInteraction = remember { MutableInteractionSource() }
    // Shared between the grid and the drag handler, whose hit tests read
    // layoutInfo.visibleItemsInfo offsets in the grid's own coordinates.
    val listState = rememberLazyGridState()

    // Non-null only between a drag start that landed on a known item and the end or cancel of that
    // drag. onDrag ignores events while it is null.
    var pressedItemId by remember { mutableStateOf<Long?>(null) }
    // True when the start item was unselected at drag start, so the drag selects. False means the
    // drag deselects.
    var dragSelecting by remember { mutableStateOf(true) }
    // Items that were under the pointer on the previous drag event. They are merged with the
    // current hit so a cell the pointer has just left still gets the target state.
    var dragSelection by remember { mutableStateOf<Set<MediaFileInfo>>(emptySet()) }

    // Rebuilt only when items changes. On duplicate ids the later item wins the slot.
    val itemsById by remember(items) {
        derivedStateOf {
            val m = LinkedHashMap<Long, MediaFileInfo>(items.size)
            for (it in items) m[it.id] = it
            m
        }
    }
    // Latest item and selection maps, read by the long-lived drag gesture block.
    val currentItemsById by rememberUpdatedState(itemsById)
    // pointerInput(Unit) never restarts its gesture block, so these updated-state wrappers let it
    // read the latest maps instead of those from the first composition.
    val currentSelectedItemsById by rememberUpdatedState(selectedItemsById)

    // The status-bar inset is applied to the whole scaffold, which pushes the top bar below the
    // system bar.
    Scaffold(
        modifier = Modifier
            .fillMaxSize()
            .windowInsetsPadding(WindowInsets.statusBars),
        topBar = {
            TopAppBar(
                title = {
                    SelectedFolderLabel(
                        selectedFolder = folderForToolbar,
                        onToggleFolderDropdown = onToggleFolderDropdown,
                        currentFilter = uiState.filterType
                    )
                },
                navigationIcon = {
                    IconButton(onClick = onBack, content = ContentSingletons.instance.backButtonIcon())
                },
                actions = {
                    Box {
                        // The menu's visibility comes only from uiState.isFilterExpanded. Tapping
                        // the icon just calls onToggleFilterDropdown, and the menu opens once the
                        // caller updates the state.
                        IconButton(onClick = onToggleFilterDropdown, content = ContentSingletons.instance.filterButtonIcon())
                        DropdownMenu(
                            expanded = uiState.isFilterExpanded,
                            onDismissRequest = onDismissFilterDropdown
                        ) {
                            // The active filter shows a check. The other filters get a 24dp spacer
                            // in the same slot, so all three labels stay aligned.
                            DropdownMenuItem(text = ContentSingletons.instance.allFilterLabel(), onClick = { selectAllFilter(onFilterSelected) }, leadingIcon = {
                                if (uiState.filterType == MediaSelectionViewModel.MediaFilterType.ALL) Icon(Icons.Default.Check, null) else Spacer(Modifier.size(24.dp))
                            })
                            DropdownMenuItem(text = ContentSingletons.instance.photosFilterLabel(), onClick = { selectPhotosFilter(onFilterSelected) }, leadingIcon = {
                                if (uiState.filterType == MediaSelectionViewModel.MediaFilterType.PHOTOS) Icon(Icons.Default.Check, null) else Spacer(Modifier.size(24.dp))
                            })
                            // The videos entry is labelled with StringRes.all_video.
                            DropdownMenuItem(text = ContentSingletons.instance.videosFilterLabel(), onClick = { selectVideosFilter(onFilterSelected) }, leadingIcon = {
                                if (uiState.filterType == MediaSelectionViewModel.MediaFilterType.VIDEOS) Icon(Icons.Default.Check, null) else Spacer(Modifier.size(24.dp))
                            })
                        }
                    }


                    if (items.isNotEmpty()) {
                        // Shown only when items is non-empty. The icon is the checked box only
                        // when every displayed item is in selectedItemsById.
                        IconButton(onClick = onSelectAll) {
                            Icon(
                                imageVector = if (allSelected) Icons.Default.CheckBox else Icons.Default.CheckBoxOutlineBlank,
                                contentDescription = stringResource(StringRes.select_all)
                            )
                        }
                    }
                }
            )
        },
        bottomBar = {
            if (uiState.selectedItems.isNotEmpty()) {
                // Visibility and the count both use uiState.selectedItems, not selectedItemsById.
                // Zero window insets stop the bar from adding its own system-bar padding.
                BottomAppBar(
                    windowInsets = WindowInsets(0, 0, 0, 0),
                    actions = {
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(horizontal = 16.dp),
                            horizontalArrangement = Arrangement.SpaceBetween,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // The count is formatted into the selected_count string resource.
                            Text(
                                text = stringResource(
                                    StringRes.selected_count,
                                    uiState.selectedItems.size
                                ),
                                style = MaterialTheme.typography.bodyLarge
                            )
                            // The colour is the theme primary captured above. The label comes from
                            // ContentSingletons.
                            Button(
                                onClick = onConfirm,
                                colors = ButtonDefaults.buttonColors(containerColor = primary),
                                content = ContentSingletons.instance.confirmButtonLabel()
                            )
                        }
                    }
                )
            }
        }
    ) { paddingValues ->
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues)
                .then(
                    if (uiState.isFolderExpanded) Modifier.clickable(
                        interactionSource = dismissInteraction,
                        indication = null,
                        onClick = onDismissFolderDropdown
                    ) else Modifier
                )
        ) {
            if (uiState.isFolderExpanded) {
                // zIndex(1f) draws the folder menu over the grid below it. Its empty clickable
                // consumes taps on the menu area, so they don't fall through to the outer dismiss
                // layer.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .zIndex(1f)
                        .clickable(
                            interactionSource = dismissInteraction,
                            indication = null,
                            onClick = {}
                        )
                ) {
                    FolderDropdownMenu(
                        folders = uiState.folders,
                        selectedFolderId = uiState.selectedFolderId,
                        onFolderSelected = onFolderSelected,
                        onDismissRequest = onDismissFolderDropdown,
                        currentFilter = uiState.filterType,
                        modifier = Modifier.fillMaxWidth()
                    )
                }
            }

            when {
                // Permission denial wins over loading, and loading wins over the empty and grid
                // branches.
                uiState.isPermissionDenied -> PermissionDeniedScreen(onOpenSettings = onOpenSettings)
                uiState.isLoading -> CircularProgressIndicator(
                    modifier = Modifier.align(Alignment.Center),
                    color = primary
                )
                // all() on an empty selection is true, so no items and no selection shows the
                // empty state. Example: with no items and one selected item whose uri is not in
                // failedUris, the grid is shown, holding only the add button.
                items.isEmpty() && uiState.selectedItems.all { uiState.failedUris.contains(it.uri) } -> EmptyMediaState(onAddNewMedia = { onAddNewMedia() })
                else -> LazyVerticalGrid(
                    columns = GridCells.Fixed(3),
                    modifier = Modifier
                        .fillMaxSize()
                        // Dragging across the grid selects or deselects several items at once
                        .pointerInput(Unit) {
                            // Drag detection starts only after touch slop, so a plain tap still
                            // reaches the thumbnail's onClick. The start point is matched to the
                            // first visible cell whose bounds contain it, edges included, and
                            // cells whose key isn't a Long are ignored.
                            detectDragGestures(
                                onDragStart = { offset ->
                                    val hitItem = listState.layoutInfo.visibleItemsInfo.firstOrNull { item ->
                                        offset.x >= item.offset.x && offset.x <= item.offset.x + item.size.width &&
                                                offset.y >= item.offset.y && offset.y <= item.offset.y + item.size.height
                                    }
                                    hitItem?.key?.let { key ->
                                        val id = key as? Long ?: return@let
                                        // An id missing from the current map leaves pressedItemId
                                        // null, so the rest of the drag does nothing.
                                        val fileInfo = currentItemsById[id] ?: return@let
                                        pressedItemId = id
                                        // Read before onMediaSelected runs. Example: starting on
                                        // an unselected item sets true, so the cells crossed
                                        // afterwards are selected.
                                        dragSelecting = currentSelectedItemsById[id] == null
                                        // The start item goes through the same callback as a tap.
                                        onMediaSelected(fileInfo)
                                        // Seeds the previous batch so the first move also sends
                                        // the start item with the target state.
                                        dragSelection = setOf(fileInfo)
                                    }
                                },
                                onDragCancel = {
                                    pressedItemId = null
                                    dragSelection = emptySet()
                                },
                                onDragEnd = {
                                    pressedItemId = null
                                    dragSelection = emptySet()
                                },
                                onDrag = { change, _ ->
                                    if (pressedItemId == null) return@detectDragGestures

                                    val dragged = LinkedHashSet<MediaFileInfo>()
                                    val hitItems = listState.layoutInfo.visibleItemsInfo.filter { item ->
                                        change.position.x >= item.offset.x && change.position.x <= item.offset.x + item.size.width &&
                                                change.position.y >= item.offset.y && change.position.y <= item.offset.y + item.size.height
                                    }
                                    for (item in hitItems) {
                                        // Cell keys are the Long ids set by the items key lambda
                                        // below. Other keys are skipped.
                                        val key = item.key
                                        if (key is Long) {
                                            // The id is looked up in the latest map, since the
                                            // list may have changed during the drag.
                                            val fileInfo = currentItemsById[key]
                                            if (fileInfo != null) dragged.add(fileInfo)
                                        }
                                    }

                                    val combined = dragged + dragSelection
                                    if (combined.isNotEmpty()) {
                                        // The call sends the target state dragSelecting rather
                                        // than a toggle. Example: previous {A} and now {B} sends
                                        // {A, B} with dragSelecting, then keeps {B} as the
                                        // previous batch.
                                        onUpdateSelectionForItems(combined, dragSelecting)
                                        // Left unchanged when both sets are empty, such as over a
                                        // gap with nothing before. In that case nothing is sent.
                                        dragSelection = dragged
                                    }

                                    change.consume()
                                }
                            )
                        },
                    state = listState,
                    contentPadding = PaddingValues(8.dp)
                ) {
                    // Keys are item ids, which the drag handler casts back to Long. Lazy grids
                    // reject duplicate keys, so ids must be unique within items.
                    items(
                        count = items.size,
                        key = { index -> items[index].id }
                    ) { index ->
                        val fileInfo = items[index]
                        // Selection is read from the map rather than the list. A load error
                        // forwards the item's uri only when it is non-null.
                        MediaThumbnail(
                            file = fileInfo,
                            isSelected = selectedItemsById.containsKey(fileInfo.id),
                            onClick = { onMediaSelected(fileInfo) },
                            onError = { item -> item.uri?.let(onItemLoadFailed) }
                        )
                    }

                    // The add button is always the last cell after the media, and it has no
                    // id-based key.
                    item {
                        AddMediaButton(onAddNewMedia = { onAddNewMedia() })
                    }
                }
            }
        }
    }
}

/**
 * Passes the fixed ALL value so the menu item's onClick needs no inline enum reference. The photos
 * and videos helpers below do the same with their own values.
 */
private fun selectAllFilter(onFilterSelected: (MediaSelectionViewModel.MediaFilterType) -> Unit) {
    onFilterSelected(MediaSelectionViewModel.MediaFilterType.ALL)
}

private fun selectPhotosFilter(onFilterSelected: (MediaSelectionViewModel.MediaFilterType) -> Unit) {
    onFilterSelected(MediaSelectionViewModel.MediaFilterType.PHOTOS)
}

private fun selectVideosFilter(onFilterSelected: (MediaSelectionViewModel.MediaFilterType) -> Unit) {
    onFilterSelected(MediaSelectionViewModel.MediaFilterType.VIDEOS)
}

/** Slot contents of the media picker's bars and buttons. */
internal class ContentSingletons {
    /**
     * Localized content description, because this is the only label of the back button.
     */
    fun backButtonIcon(): @Composable () -> Unit = {
        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = stringResource(StringRes.icon_back))
    }

    /**
     * No content description is given, so the filter button has no spoken label.
     */
    fun filterButtonIcon(): @Composable () -> Unit = {
        Icon(Icons.Default.FilterList, contentDescription = null)
    }

    /**
     * Uses the same all_media string as the folder fallback label.
     */
    fun allFilterLabel(): @Composable () -> Unit = { Text(stringResource(StringRes.all_media)) }

    fun photosFilterLabel(): @Composable () -> Unit = { Text(stringResource(StringRes.photos)) }

    fun videosFilterLabel(): @Composable () -> Unit = { Text(stringResource(StringRes.all_video)) }

    /**
     * Has a RowScope receiver because Button's content slot is a RowScope lambda.
     */
    fun confirmButtonLabel(): @Composable RowScope.() -> Unit = { Text(stringResource(StringRes.confirm)) }

    companion object {
        /**
         * One shared instance. Each method call still returns a new lambda.
         */
        val instance = ContentSingletons()
    }
}
