/*
 * Shows hidden files in a full-screen horizontal pager, or a centered message when the list is
 * empty, and overlays recover and delete confirmation dialogs. MutableState flags shared with the
 * caller decide whether each dialog is shown; this code only reads and clears them. Confirming a
 * dialog clears its flag, then hands the pending item, or else the item on the current page, to
 * the matching callback. Each page is drawn by PagerPageContent.
 */
package app.preview

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource

import com.callalin.provider.domain.HiddenFileInfo

import app.resources.StringRes

/**
 * The MutableState values are read during composition, so a change made by whoever else holds them
 * recomposes Content.
 */
class PreviewPagerContent(
    private val previewItems: List<HiddenFileInfo>,
    private val pagerState: PagerState,
    private val showConfirmRecover: MutableState<Boolean>,
    private val onRecover: (HiddenFileInfo) -> Unit,
    private val pendingItem: MutableState<HiddenFileInfo?>,
    private val showConfirmDelete: MutableState<Boolean>,
    private val onDelete: (HiddenFileInfo) -> Unit
) {

    /**
     * Lets callers draw the screen by invoking the instance with scaffold padding, which is
     * forwarded to Content.
     */
    @Composable
    operator fun invoke(
        padding: PaddingValues
    ) = Content(
        padding = padding
    )

    private fun dismissRecoverDialog(showConfirmRecover: MutableState<Boolean>) {
        showConfirmRecover.value = false
    }

    // Acts on the pending item, or on the page currently shown when none is pending.
    private fun confirmRecover(
        previewItems: List<HiddenFileInfo>,
        pagerState: PagerState,
        onRecover: (HiddenFileInfo) -> Unit,
        showConfirmRecover: MutableState<Boolean>,
        pendingItem: MutableState<HiddenFileInfo?>
    ) {
        // The flag is cleared before the lookup, so the dialog closes even when no item is found
        // and onRecover is skipped.
        showConfirmRecover.value = false
        // For example, with pendingItem null, currentPage 2 and three items, items[2] is
        // recovered. With an empty list, getOrNull returns null and nothing runs.
        val item = pendingItem.value
            ?: (previewItems.getOrNull(pagerState.currentPage))
        item?.let {
            onRecover(it)
        }
    }

    private fun dismissDeleteDialog(showConfirmDelete: MutableState<Boolean>) {
        showConfirmDelete.value = false
    }

    private fun confirmDelete(
        previewItems: List<HiddenFileInfo>,
        pagerState: PagerState,
        onDelete: (HiddenFileInfo) -> Unit,
        showConfirmDelete: MutableState<Boolean>,
        pendingItem: MutableState<HiddenFileInfo?>
    ) {
        // Follows the same order as confirmRecover: close the dialog, then pass the pending item,
        // or the current page's item, to onDelete.
        showConfirmDelete.value = false
        val item = pendingItem.value
            ?: (previewItems.getOrNull(pagerState.currentPage))
        item?.let {
            onDelete(it)
        }
    }

    @Composable
    fun Content(padding: PaddingValues) {
        // These locals hold the same values as the constructor properties. The dialog lambdas
        // below pass them on to the helper methods, which take state as parameters.
        val previewItems = previewItems
        val pagerState = pagerState
        val showConfirmRecover = showConfirmRecover
        val onRecover = onRecover
        val pendingItem = pendingItem
        val showConfirmDelete = showConfirmDelete
        val onDelete = onDelete

        Box(
            modifier = Modifier
                .padding(padding)
                .fillMaxSize()
                .background(MaterialTheme.colorScheme.background),
            contentAlignment = Alignment.TopStart
        ) {
            // Read once here, so every page the pager composes gets the same Context.
            val context = LocalContext.current

            // With no items the pager is not composed, but the dialogs below can still open.
            // Confirming one then acts only if an item is pending.
            if (previewItems.isEmpty()) {
                Box(
                    modifier = Modifier.fillMaxSize(),
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        text = stringResource(StringRes.no_images_to_display),
                        color = MaterialTheme.colorScheme.onBackground
                    )
                }
            } else {
                // A new PagerPageContent is built on each page composition. It receives the full
                // list and renders the given page index within this pager's scope.
                HorizontalPager(
                    state = pagerState,
                    modifier = Modifier.fillMaxSize()
                ) { page ->
                    PagerPageContent(
                        items = previewItems,
                        context = context
                    ).renderPage(
                        scope = this,
                        index = page
                    )
                }
            }

            // Each dialog is checked on its own. If both flags are true, both are composed, and
            // the delete dialog is placed after the recover dialog in this Box.
            if (showConfirmRecover.value) {
                ConfirmDialog(
                    title = stringResource(StringRes.sure_to_recover),
                    text = stringResource(StringRes.sure_to_recover_hint),
                    onDismiss = { dismissRecoverDialog(showConfirmRecover) },
                    onConfirm = {
                        confirmRecover(
                            previewItems,
                            pagerState,
                            onRecover,
                            showConfirmRecover,
                            pendingItem
                        )
                    }
                )
            }
            if (showConfirmDelete.value) {
                ConfirmDialog(
                    title = stringResource(StringRes.sure_to_delete),
                    text = stringResource(StringRes.bin_del_hint),
                    onDismiss = { dismissDeleteDialog(showConfirmDelete) },
                    onConfirm = {
                        confirmDelete(
                            previewItems,
                            pagerState,
                            onDelete,
                            showConfirmDelete,
                            pendingItem
                        )
                    }
                )
            }
        }
    }
}
