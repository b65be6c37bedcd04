/*
 * Renders one cell of the reorderable grid. It looks up the item at index, wraps it in
 * ReorderableItem under the same safePath key that the LazyVerticalGrid uses, and passes the drag
 * flag on to GridItemContent. render has to be called inside a LazyGridItemScope item block.
 */
package app.directory.ui

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import com.callalin.provider.domain.HiddenFileInfo
import sh.calvin.reorderable.ReorderableLazyGridState
import sh.calvin.reorderable.ReorderableItem

internal class GridItemComposable(

    private val items: List<HiddenFileInfo>,

    private val reorderState: ReorderableLazyGridState,

    ) {

    @Composable
    fun render(

        scope: LazyGridItemScope,

        index: Int,

        ) {
        // index comes from the grid's items() call over this same list, so it stays within bounds
        // while both see the same list.
        val info = items[index]
        val key = info.safePath
        with(scope) {
            // ReorderableItem needs the LazyGridItemScope receiver, which is why the call sits
            // inside with(scope).
            ReorderableItem(
                state = reorderState,
                key = key,
            ) { isDragging ->
                GridItemContent(
                    info = info,
                    index = index,
                ).apply {
                    // apply makes GridItemContent the receiver, so its member extension can be
                    // called on the ReorderableCollectionItemScope that the ReorderableItem lambda
                    // supplies.
                    renderGridItem(isDragging)
                }
            }
        }
    }
}
