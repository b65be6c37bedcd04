package app.album

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.callalin.provider.domain.DirectoryInfo
import sh.calvin.reorderable.ReorderableItem
import sh.calvin.reorderable.ReorderableLazyListState

class ListItemContent(
    private val items: List<DirectoryInfo>,
    private val reorderableState: ReorderableLazyListState
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        // The key is the directory id, not the position, so it stays the same after the row moves.
        val info = items[index]
        scope.ReorderableItem(reorderableState, key = info.dirId.orEmpty(), content = ReorderableHalfElevatedItem(info, index))
    }
}
