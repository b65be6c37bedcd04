package app.album

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import com.callalin.provider.domain.DirectoryInfo
import sh.calvin.reorderable.ReorderableItem
import sh.calvin.reorderable.ReorderableLazyGridState

class GridItemContent(
    private val items: List<DirectoryInfo>,
    private val reorderableState: ReorderableLazyGridState
) : @Composable (LazyGridItemScope, Int) -> Unit {
    @Composable
    override fun invoke(
        scope: LazyGridItemScope,
        index: Int
    ) {
        // The key is the directory id, not the position, so it stays the same after the item
        // moves.
        val info = items[index]
        scope.ReorderableItem(reorderableState, key = info.dirId.orEmpty(), content = ReorderableDirectoryItem(info, index))
    }
}
