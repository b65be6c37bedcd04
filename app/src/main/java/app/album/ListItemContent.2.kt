package app.album

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.callalin.provider.domain.DirectoryInfo
import vi.n_2
import vi.o_2

class ListItemContent(
    private val items: List<DirectoryInfo>,
    private val reorderableState: o_2
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        // The key is the directory id, not the position, so it stays the same after the row moves.
        val info = items[index]
        n_2.a(scope, reorderableState, key = info.dirId, content = ReorderableHalfElevatedItem(info, index))
    }
}
