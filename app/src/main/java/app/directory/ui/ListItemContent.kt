/*
 * Draws the content of one list row inside a ReorderableItem, with an elevation that animates
 * between a resting value and 6.dp while dragging. The whole row is the drag handle, and the
 * extension receiver supplies draggableHandle.
 */
package app.directory.ui

import androidx.compose.animation.core.animateDpAsState
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.callalin.provider.domain.HiddenFileInfo
import app.ui.theme.Dimens
import sh.calvin.reorderable.ReorderableCollectionItemScope

internal class ListItemContent(

    private val info: HiddenFileInfo,

    private val index: Int,

    ) {

    @Composable
    fun ReorderableCollectionItemScope.renderListItem(

        isDragging: Boolean,

    ) {
        // Rows rest at half of Dimens.gap4, lower than grid cells, and rise to the same 6.dp while
        // dragged.
        val elevation by animateDpAsState(
            targetValue = if (isDragging) 6.dp else Dimens.gap4 / 2,
            label = "elevation",
        )
        // The drag handle covers the full row width, so both the thumbnail and the name area start
        // a drag.
        FileListRow(
            info = info,
            index = index,
            elevation = elevation,
            modifier = Modifier
                .fillMaxWidth()
                .draggableHandle()
        )
    }
}
