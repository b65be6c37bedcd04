/*
 * Renders a recycle bin screen for hidden files and sends user actions to a RecycleBinViewModel.
 * The screen shows a grid of items from the model's state flow, a loading spinner, or an empty
 * message. Tapping an item selects it in edit mode or opens a full-screen pager outside it.
 * Recover and delete run in two steps: a confirm dialog, then a model call whose callbacks open a
 * success activity or pass a CopyInfo error to AppUtils. Local Compose state holds dialog
 * visibility, the preview start index and measured bar heights; these values set the grid's
 * padding and the layering order.
 */
package app.preview

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.Restore
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Divider
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.zIndex
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.callalin.activities.dir.compose.components.BottomBannerAd
import com.callalin.activities.result.OperateSuccessComposeActivity
import com.callalin.info.CopyInfo
import com.callalin.presentation.viewmodels.RecycleBinViewModel
import com.callalin.provider.domain.HiddenFileInfo
import com.callalin.util.PremiumHelper
import components.ActionButton
import components.SelectionTopBar
import app.ui.UrlImage
import org.koin.androidx.compose.koinViewModel
import app.resources.StringRes
import app.ui.theme.Dimens
import app.helper.AppUtils

/**
 * Root screen composable. It reads every list, selection and progress value from the model's
 * state, and keeps only view state (dialogs, preview, measured heights) in remembered locals. A
 * new model is resolved through Koin unless the caller passes one.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun RecycleBinContent(
    modifier: Modifier = Modifier,
    model: RecycleBinViewModel = koinViewModel(),
    onNavigateBack: () -> Unit
) {
    // Collected with lifecycle awareness, so the state is only read while the host is at least
    // started; each emission recomposes the screen.
    val uiState by model.state.collectAsStateWithLifecycle()
    val context = LocalContext.current

    // These two flags are set only by the edit bar's buttons. That bar is visible only in edit
    // mode, so these dialogs always open while items are selected for a batch action.
    var showConfirmRecover by remember { mutableStateOf(false) }
    var showConfirmDelete by remember { mutableStateOf(false) }
    // The preview overlay opens on a tap outside edit mode and stores the tapped item's index in
    // the full item list, not in the filtered preview list.
    var isPreviewVisible by remember { mutableStateOf(false) }
    var previewStartIndex by remember { mutableStateOf(0) }
    // Read once per composition lifetime. A change in premium status while the screen is shown
    // does not alter the bottom inset until the screen is recreated.
    val isPremium = remember { PremiumHelper.isPremiumValid(context) }
    // Both heights start at 0.dp and are filled in by onGloballyPositioned after the first layout.
    // The grid's bottom inset is therefore only contentPadding for the first frame and then grows
    // to the measured height.
    var bannerHeight by remember { mutableStateOf(0.dp) }
    var editBarHeight by remember { mutableStateOf(0.dp) }
    val density = LocalDensity.current

    // The Unit key runs the reload once when this composable enters composition, not on each
    // recomposition.
    LaunchedEffect(Unit) {
        model.reloadItems(context)
    }

    if (showConfirmRecover) {
        ConfirmDialog(
            title = stringResource(StringRes.sure_to_recover),
            text = stringResource(StringRes.sure_to_recover_hint),
            onDismiss = { showConfirmRecover = false },
            onConfirm = {
                showConfirmRecover = false
                model.recoverSelectedFiles(
                    context,
                    { count ->
                        showOperateSuccess(context, context.getString(StringRes.recover_success_hint, count.toString()))
                        // A batch starts from edit mode, so this toggle takes the screen back out
                        // of edit mode after a success. Errors reach showOperateError only when
                        // the context is an Activity; otherwise they are dropped.
                        model.toggleSelectionMode()
                    },
                    { error -> (context as? Activity)?.let { showOperateError(it, error) } }
                )
            }
        )
    }

    // Mirrors the recover flow with the delete strings and model call. The same success handling
    // ends edit mode.
    if (showConfirmDelete) {
        ConfirmDialog(
            title = stringResource(StringRes.sure_to_delete),
            text = stringResource(StringRes.bin_del_hint),
            onDismiss = { showConfirmDelete = false },
            onConfirm = {
                showConfirmDelete = false
                model.deleteSelectedFiles(
                    context,
                    { count ->
                        showOperateSuccess(context, context.getString(StringRes.del_success_hint, count.toString()))
                        model.toggleSelectionMode()
                    },
                    { error -> (context as? Activity)?.let { showOperateError(it, error) } }
                )
            }
        )
    }

    // Children are layered with zIndex: the app bar at 1, the selection bar and edit bar at 3, and
    // the progress overlay at 4. The grid and banner keep the default 0 and sit underneath.
    Box(
        modifier = modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background)
    ) {
        // The Select action appears only outside edit mode. It enters edit mode through the same
        // toggle that the success callbacks use to leave it.
        TopAppBar(
            title = { Text("Recycle Bin") },
            modifier = Modifier.align(Alignment.TopCenter).zIndex(1f),
            navigationIcon = {
                IconButton(onClick = onNavigateBack) {
                    Icon(Icons.Filled.ArrowBack, contentDescription = null)
                }
            },
            actions = {
                if (!uiState.isEditMode) {
                    TextButton(onClick = { model.toggleSelectionMode() }) {
                        Text("Select")
                    }
                }
            },
            colors = TopAppBarDefaults.topAppBarColors(
                containerColor = MaterialTheme.colorScheme.background,
                titleContentColor = MaterialTheme.colorScheme.onBackground,
                navigationIconContentColor = MaterialTheme.colorScheme.onSurfaceVariant
            )
        )

        // Placed at the same top-center spot as the app bar, but drawn above it. The fourth
        // argument is the "all selected" flag. The isNotEmpty guard is needed because containsAll
        // on an empty list is true. Items whose fileId is null are left out of the check, so with
        // ids a, b and one null item, selecting {a, b} counts as all selected.
        SelectionTopBar(
            uiState.isEditMode,
            uiState.selected.size,
            uiState.items.size,
            uiState.items.isNotEmpty() && uiState.selected.containsAll(uiState.items.mapNotNull { it.fileId }),
            { model.toggleSelectAll() },
            { model.toggleSelectionMode() },
            Modifier.align(Alignment.TopCenter).zIndex(3f)
        )

        // Loading takes priority over the empty check, so an empty list during a reload shows the
        // spinner, not the empty message.
        if (uiState.isLoading) {
            Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                CircularProgressIndicator()
            }
        } else if (uiState.items.isEmpty()) {
            EmptyState()
        } else {
            // The grid starts below the status bar and the 64dp app bar
            val statusBarTop = WindowInsets.statusBars.asPaddingValues().calculateTopPadding()
            // With a 24dp status bar the grid starts 88dp down. In edit mode it starts 88dp plus
            // contentPadding, leaving a gap below the selection bar.
            val normalTopInset = 64.dp + statusBarTop
            val editTopInset = 64.dp + statusBarTop + Dimens.contentPadding
            ItemGrid(
                items = uiState.items,
                isEditMode = uiState.isEditMode,
                selectedItems = uiState.selected,
                topInset = if (uiState.isEditMode) editTopInset else normalTopInset,
                bottomInset = when {
                    // The bottom padding follows whatever sits over the grid's bottom edge. In
                    // edit mode that is the edit bar; for non-premium users outside edit mode it
                    // is the banner; otherwise it is a fixed bottomPadding. For example, a 150px
                    // banner at density 2.5 measures 60dp, giving 60dp plus contentPadding.
                    uiState.isEditMode -> editBarHeight + Dimens.contentPadding
                    !uiState.isEditMode && !isPremium -> bannerHeight + Dimens.contentPadding
                    else -> Dimens.bottomPadding
                },
                onItemClick = { item, index ->
                    if (uiState.isEditMode) {
                        // Selection is keyed by the item's fileId in the model's selected set. The
                        // grid reads it back with selectedItems.contains(item.fileId).
                        model.toggleItemSelection(item)
                    } else {
                        // The index is the item's position in uiState.items. RecycleBinPreview
                        // maps it to a page by matching fileId.
                        previewStartIndex = index
                        isPreviewVisible = true
                    }
                }
            )
        }

        // The edit bar slides in from below by its own full height (the lambda returns the full
        // offset) while fading. It is aligned to the bottom edge, the same spot as the banner.
        AnimatedVisibility(
            visible = uiState.isEditMode,
            enter = slideInVertically { it } + fadeIn(),
            exit = slideOutVertically { it } + fadeOut(),
            modifier = Modifier.align(Alignment.BottomCenter).zIndex(3f)
        ) {
            // The measured height feeds editBarHeight, and through it the grid's bottom inset.
            // Because the bar is animated, the value updates as the bar is laid out.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(MaterialTheme.colorScheme.surface)
                    .onGloballyPositioned { coordinates ->
                        editBarHeight = with(density) { coordinates.size.height.toDp() }
                    }
            ) {
                Divider(color = MaterialTheme.colorScheme.outlineVariant)
                Row(
                    modifier = Modifier.fillMaxWidth().padding(vertical = 8.dp),
                    horizontalArrangement = Arrangement.SpaceEvenly,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Both actions are disabled while the selection is empty, so the confirm
                    // dialogs cannot open with nothing selected.
                    ActionButton(
                        Icons.Filled.Restore,
                        stringResource(StringRes.recover),
                        { showConfirmRecover = true },
                        uiState.selected.isNotEmpty()
                    )
                    ActionButton(
                        Icons.Filled.Delete,
                        stringResource(StringRes.delete),
                        { showConfirmDelete = true },
                        uiState.selected.isNotEmpty()
                    )
                }
            }
        }

        // The overlay fills the whole Box above the zIndex-3 bars and takes every touch, so
        // nothing beneath it starts a second operation while one runs.
        if (uiState.isProcessing) {
            // The count shown as "processed / total" comes straight from the model's progress
            // fields, for example "3 / 10".
            ProgressOverlay(uiState.processedCount, uiState.totalToProcess)
        }

        // Measured the same way as the edit bar, to set the grid inset for non-premium users. The
        // third argument is true only outside edit mode, and the load callback ignores both
        // values.
        BottomBannerAd(
            Modifier
                .align(Alignment.BottomCenter)
                .fillMaxWidth()
                .onGloballyPositioned { coordinates ->
                    bannerHeight = with(density) { coordinates.size.height.toDp() }
                },
            "ca-app-pub-0000000000000000/0000000000",
            !uiState.isEditMode,
            { _, _ -> }
        )
    }

    // The preview is emitted after the main Box, in the same parent, so it is drawn after the
    // whole screen. Its recover and delete calls pass an empty success callback, so the preview
    // stays open after a single-item action.
    if (isPreviewVisible) {
        RecycleBinPreview(
            items = uiState.items,
            startIndex = previewStartIndex,
            onDismiss = { isPreviewVisible = false },
            onRecover = { item ->
                model.recoverFile(context, item, {}, { error ->
                    (context as? Activity)?.let { showOperateError(it, error) }
                })
            },
            onDelete = { item ->
                model.deleteFile(context, item, {}, { error ->
                    (context as? Activity)?.let { showOperateError(it, error) }
                })
            }
        )
    }
}

/**
 * Shared two-button dialog. Tapping outside and pressing Cancel both call onDismiss; OK calls
 * onConfirm, which the callers use to clear their own flag before starting work.
 */
@Composable
internal fun ConfirmDialog(
    title: String,
    text: String,
    onDismiss: () -> Unit,
    onConfirm: () -> Unit
) {
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(onClick = onConfirm) { Text(stringResource(android.R.string.ok)) }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) { Text(stringResource(android.R.string.cancel)) }
        },
        title = { Text(title) },
        text = { Text(text) }
    )
}

/**
 * Three fixed columns with equal spacing. The side padding is contentPadding, and the top and
 * bottom padding come from the insets the caller computes for the bars that overlay the grid.
 */
@Composable
private fun ItemGrid(
    items: List<HiddenFileInfo>,
    isEditMode: Boolean,
    selectedItems: Set<String>,
    topInset: Dp,
    bottomInset: Dp,
    onItemClick: (HiddenFileInfo, Int) -> Unit
) {
    // Created here, so the scroll position lasts only while ItemGrid stays in composition.
    // Switching to the spinner or the empty state and back resets it.
    val gridState = rememberLazyGridState()
    LazyVerticalGrid(
        columns = GridCells.Fixed(3),
        state = gridState,
        contentPadding = PaddingValues(Dimens.contentPadding, topInset, Dimens.contentPadding, bottomInset),
        horizontalArrangement = Arrangement.spacedBy(Dimens.gridSpacing),
        verticalArrangement = Arrangement.spacedBy(Dimens.gridSpacing)
    ) {
        // The key joins the file id with the position
        itemsIndexed(items, key = { index, item -> "${item.fileId}_$index" }) { index, item ->
            RecycleBinItem(
                item = item,
                isSelected = selectedItems.contains(item.fileId),
                isEditMode = isEditMode,
                onClick = { onItemClick(item, index) }
            )
        }
    }
}

/**
 * Centered message shown when loading has finished and the item list is empty.
 */
@Composable
private fun EmptyState() {
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        Text(
            text = stringResource(StringRes.recycler_bin_empty),
            style = MaterialTheme.typography.bodyLarge,
            color = MaterialTheme.colorScheme.onSurfaceVariant
        )
    }
}

/**
 * Full-screen pager over the image and video items. It has its own recover and delete confirms,
 * which act on one item at a time.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun RecycleBinPreview(
    items: List<HiddenFileInfo>,
    startIndex: Int,
    onDismiss: () -> Unit,
    onRecover: (HiddenFileInfo) -> Unit,
    onDelete: (HiddenFileInfo) -> Unit
) {
    // Only images and videos are shown in the pager
    val previewItems = remember(items) { items.filter { it.isImage() || it.isVideo } }
    // Maps the tapped position in the full list to a page in the filtered list. For example, with
    // items [document, photo A, video B] and startIndex 2, previewItems is [A, B] and the page is
    // 1. Tapping a non-previewable item, or an index with no item, gives -1 and falls back to page
    // 0.
    val initialPage = remember(items, startIndex) {
        val startItem = items.getOrNull(startIndex)
        val index = previewItems.indexOfFirst { it.fileId == startItem?.fileId }
        if (index >= 0) index else 0
    }
    // The page count lambda reads previewItems.size, so the pager follows the filtered list when
    // items change.
    val pagerState = rememberPagerState(initialPage) { previewItems.size }
    var showConfirmRecover by remember { mutableStateOf(false) }
    var showConfirmDelete by remember { mutableStateOf(false) }
    var pendingItem by remember { mutableStateOf<HiddenFileInfo?>(null) }

    Surface(color = MaterialTheme.colorScheme.background) {
        Scaffold(
            topBar = {
                TopAppBar(
                    title = { Text("${pagerState.currentPage + 1} / ${previewItems.size}") },
                    navigationIcon = {
                        IconButton(onClick = onDismiss) {
                            Icon(Icons.Filled.ArrowBack, contentDescription = null)
                        }
                    }
                )
            },
            bottomBar = {
                Row(
                    modifier = Modifier.fillMaxWidth().padding(vertical = 8.dp),
                    horizontalArrangement = Arrangement.SpaceEvenly,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    ActionButton(
                        Icons.Filled.Restore,
                        stringResource(StringRes.recover),
                        {
                            // The item is captured when the button is pressed, so confirming acts
                            // on the page that was showing at that moment. When the list is empty,
                            // getOrNull yields null and confirm does nothing.
                            pendingItem = previewItems.getOrNull(pagerState.currentPage)
                            showConfirmRecover = true
                        },
                        previewItems.isNotEmpty()
                    )
                    ActionButton(
                        Icons.Filled.Delete,
                        stringResource(StringRes.delete),
                        {
                            pendingItem = previewItems.getOrNull(pagerState.currentPage)
                            showConfirmDelete = true
                        },
                        previewItems.isNotEmpty()
                    )
                }
            },
            containerColor = MaterialTheme.colorScheme.background
        ) { padding ->
            HorizontalPager(
                state = pagerState,
                modifier = Modifier.fillMaxSize().padding(padding)
            ) { page ->
                UrlImage(
                    modifier = Modifier.fillMaxSize(),
                    context = LocalContext.current,
                    url = previewItems[page].safeThumbUrl.orEmpty()
                )
            }

            // The flag is cleared before the callback, so the dialog closes even if the action
            // fails.
            if (showConfirmRecover) {
                ConfirmDialog(
                    title = stringResource(StringRes.sure_to_recover),
                    text = stringResource(StringRes.sure_to_recover_hint),
                    onDismiss = { showConfirmRecover = false },
                    onConfirm = {
                        showConfirmRecover = false
                        pendingItem?.let(onRecover)
                    }
                )
            }

            if (showConfirmDelete) {
                ConfirmDialog(
                    title = stringResource(StringRes.sure_to_delete),
                    text = stringResource(StringRes.bin_del_hint),
                    onDismiss = { showConfirmDelete = false },
                    onConfirm = {
                        showConfirmDelete = false
                        pendingItem?.let(onDelete)
                    }
                )
            }
        }
    }
}

/**
 * Dimmed full-screen layer with a spinner and a processed/total counter. Its zIndex of 4 puts it
 * above both bars at 3.
 */
@Composable
private fun ProgressOverlay(current: Int, total: Int) {
    // The empty pointerInput block gives the layer a pointer input node, so it is hit first in z
    // order and the controls under it receive no taps.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .zIndex(4f)
            .pointerInput(Unit) {}
            .background(MaterialTheme.colorScheme.scrim.copy(alpha = 0.4f)),
        contentAlignment = Alignment.Center
    ) {
        Surface(shape = RoundedCornerShape(Dimens.cornerRadius)) {
            Column(
                modifier = Modifier.padding(Dimens.dialogPadding),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.spacedBy(Dimens.itemSpacing)
            ) {
                CircularProgressIndicator()
                Text("$current / $total")
            }
        }
    }
}

/**
 * Square grid cell. It shows the thumbnail, or the file name when there is no thumbnail URL. A
 * play badge marks videos, and a tinted check overlay marks selected items in edit mode.
 */
@Composable
internal fun RecycleBinItem(
    item: HiddenFileInfo,
    isSelected: Boolean,
    isEditMode: Boolean,
    onClick: () -> Unit
) {
    // aspectRatio(1f) makes the height equal the column width, so every cell is square whatever
    // the thumbnail's size.
    Card(
        onClick = onClick,
        modifier = Modifier.fillMaxWidth().aspectRatio(1f),
        shape = RoundedCornerShape(Dimens.cornerRadius),
        colors = CardDefaults.cardColors(
            containerColor = MaterialTheme.colorScheme.surface,
            contentColor = MaterialTheme.colorScheme.onSurface
        ),
        elevation = CardDefaults.cardElevation(defaultElevation = Dimens.cardElevation / 2)
    ) {
        Box(modifier = Modifier.fillMaxSize()) {
            val context = LocalContext.current
            val safeThumbUrl = item.safeThumbUrl
            // Null and empty URLs both fall back to the name. A null name shows as an empty string
            // in a plain tinted box.
            if (!safeThumbUrl.isNullOrEmpty()) {
                UrlImage(modifier = Modifier.fillMaxSize(), context = context, url = safeThumbUrl)
            } else {
                // Without a thumbnail the file name is shown
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(MaterialTheme.colorScheme.surfaceVariant),
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        text = item.fileName ?: "",
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = MaterialTheme.typography.bodySmall
                    )
                }
            }

            // Drawn after the image, so the badge sits on top of it at the bottom-start corner.
            if (item.isVideo) {
                Box(
                    modifier = Modifier
                        .align(Alignment.BottomStart)
                        .padding(6.dp)
                        .background(
                            MaterialTheme.colorScheme.scrim.copy(alpha = 0.35f),
                            RoundedCornerShape(4.dp)
                        )
                        .padding(horizontal = 6.dp, vertical = 2.dp)
                ) {
                    Icon(
                        Icons.Filled.PlayArrow,
                        contentDescription = null,
                        modifier = Modifier.size(14.dp),
                        tint = Color.White
                    )
                }
            }

            // Selection is drawn only in edit mode. A stale selected flag after leaving edit mode
            // therefore shows nothing.
            if (isEditMode && isSelected) {
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(MaterialTheme.colorScheme.primary.copy(alpha = 0.1f)),
                    contentAlignment = Alignment.Center
                ) {
                    Icon(
                        Icons.Filled.Check,
                        contentDescription = null,
                        modifier = Modifier.align(Alignment.Center).size(48.dp).padding(0.dp),
                        tint = Color.White
                    )
                }
            }
        }
    }
}

/**
 * Error path shared by the batch and single-item callbacks. It needs an Activity, which is why
 * callers cast the context first.
 */
private fun showOperateError(activity: Activity, info: CopyInfo) {
    AppUtils.handleCopyError(activity, info)
}

/**
 * Opens OperateSuccessComposeActivity with the formatted message under the "hint" extra key.
 */
private fun showOperateSuccess(context: Context, hint: CharSequence) {
    // An empty hint starts no activity, so the success screen is skipped silently.
    if (!TextUtils.isEmpty(hint)) {
        val intent = Intent(context, OperateSuccessComposeActivity::class.java)
        intent.putExtra("hint", hint)
        context.startActivity(intent)
    }
}

/** Photos (type 1) and GIFs (type 3) are the files the preview pager shows as images. */
private fun HiddenFileInfo.isImage(): Boolean = type == 1 || type == 3
