/*
 * Renders one row of a directory list, where the row is picked by index and cast to DirectoryInfo.
 * invoke wraps the row in a ReorderableItem keyed by dirId, using an empty string when dirId is
 * null, and draws it with ReorderableHalfElevatedItem. renderItem draws a plain AlbumCard that
 * wires in content and onAction for that item and its index.
 */
package app.album

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.callalin.provider.domain.DirectoryInfo
import sh.calvin.reorderable.ReorderableItem
import sh.calvin.reorderable.ReorderableLazyListState

class ListItemContent(
    private val items: List<Any>,
    private val reorderableState: ReorderableLazyListState?,
    private val content: (DirectoryInfo, Int) -> Unit = { _, _ -> },
    private val onAction: (DirectoryInfo) -> Unit = {}
) : @Composable (LazyItemScope, Int) -> Unit {
    // With reorderableState null, invoke's !! throws, so only renderItem can be used.
    constructor(
        items: List<Any>,
        content: (DirectoryInfo, Int) -> Unit,
        onAction: (DirectoryInfo) -> Unit
    ) : this(items, null, content, onAction)

    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        val info = items[index] as DirectoryInfo
        scope.ReorderableItem(reorderableState!!, key = info.dirId.orEmpty(), content = ReorderableHalfElevatedItem(info, index))
    }

    @Composable
    fun renderItem(scope: LazyItemScope, i: Int) {
        val info = items[i] as DirectoryInfo
        AlbumCard(
            info,
            DirectoryPositionAction(content, info, i),
            DirectoryActionCallback(onAction, info),
            false
        )
    }
}
