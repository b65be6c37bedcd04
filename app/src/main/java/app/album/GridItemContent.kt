/*
 * Renders one grid cell for a directory list, where the cell is picked by index and cast to
 * DirectoryInfo. invoke wraps the cell in a ReorderableItem keyed by dirId, using an empty string
 * when dirId is null, and draws it with ReorderableDirectoryItem so it can be dragged. renderItem
 * instead draws a plain AlbumCard that wires in content and clickHandler for that item and its
 * index.
 */
package app.album

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import com.callalin.provider.domain.DirectoryInfo
import sh.calvin.reorderable.ReorderableItem
import sh.calvin.reorderable.ReorderableLazyGridState

class GridItemContent(
    private val items: List<Any>,
    private val reorderableState: ReorderableLazyGridState?,
    private val content: (DirectoryInfo, Int) -> Unit = { _, _ -> },
    private val clickHandler: (DirectoryInfo) -> Unit = {}
) : @Composable (LazyGridItemScope, Int) -> Unit {
    // This constructor leaves reorderableState null, and invoke's !! then throws, so only
    // renderItem works on such instances.
    constructor(
        items: List<Any>,
        content: (DirectoryInfo, Int) -> Unit,
        clickHandler: (DirectoryInfo) -> Unit
    ) : this(items, null, content, clickHandler)

    @Composable
    override fun invoke(
        scope: LazyGridItemScope,
        index: Int
    ) {
        // Every index rendered must hold a DirectoryInfo, or the cast throws ClassCastException.
        val info = items[index] as DirectoryInfo
        scope.ReorderableItem(reorderableState!!, key = info.dirId.orEmpty(), content = ReorderableDirectoryItem(info, index))
    }

    @Composable
    fun renderItem(scope: LazyGridItemScope, i: Int) {
        val info = items[i] as DirectoryInfo
        AlbumCard(
            info,
            DirectoryIndexAction(content, info, i),
            DirectoryClickAction(clickHandler, info),
            isRecentlyDeleted = false
        )
    }
}
