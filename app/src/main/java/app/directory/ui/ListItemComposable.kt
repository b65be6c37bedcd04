/*
 * Renders one row of the reorderable list. It looks up the item at index, wraps it in
 * ReorderableItem keyed by the same safePath as the LazyColumn, and hands the drag flag to
 * ListItemContent. render must run inside a LazyItemScope item block.
 */
package app.directory.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.callalin.provider.domain.HiddenFileInfo
import sh.calvin.reorderable.ReorderableLazyListState
import sh.calvin.reorderable.ReorderableItem

internal class ListItemComposable(

    private val items: List<HiddenFileInfo>,

    private val reorderState: ReorderableLazyListState,

    ) {

    @Composable
    fun render(

        scope: LazyItemScope,

        index: Int,

        ) {
        // index comes from the LazyColumn's items() call over this same list, so it is valid while
        // both see the same list.
        val info = items[index]
        val key = info.safePath
        with(scope) {
            ReorderableItem(
                state = reorderState,
                key = key,
            ) { isDragging ->
                ListItemContent(
                    info = info,
                    index = index,
                ).apply {
                    // apply brings ListItemContent's member extension into scope on the
                    // ReorderableCollectionItemScope that ReorderableItem provides.
                    renderListItem(isDragging)
                }
            }
        }
    }
}
