/*
 * Binds one grid position to a RecycleBinItem: index picks the entry from items, selection comes
 * from matching its fileId against selectedIds, and a click reports both the item and its index.
 */
package app.preview

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import com.callalin.provider.domain.HiddenFileInfo

internal class GridItemContent(
    private val items: List<HiddenFileInfo>,
    private val selectionActive: Boolean,
    private val selectedIds: Set<String>,
    private val onItemClick: (HiddenFileInfo, Int) -> Unit,
) {
    @Composable
    fun invoke(scope: LazyGridItemScope, index: Int) {
        // index must be inside items, or this throws.
        val item = items[index]
        // An item with a null fileId is never shown as selected, whatever selectedIds holds.
        val isSelected = item.fileId?.let(selectedIds::contains) == true
        RecycleBinItem(
            item = item,
            isSelected = isSelected,
            isEditMode = selectionActive,
            onClick = { onItemClick.invoke(item, index) },
        )
    }
}
