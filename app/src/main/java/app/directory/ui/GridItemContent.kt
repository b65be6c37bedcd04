/*
 * Draws the content of one grid cell inside a ReorderableItem. The card's elevation animates
 * toward 6.dp while the cell is dragged and back to Dimens.gap4 when it is released.
 * renderGridItem is an extension on ReorderableCollectionItemScope because draggableHandle is only
 * available in that scope.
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

internal class GridItemContent(

    private val info: HiddenFileInfo,

    private val index: Int,

    ) {

    @Composable
    fun ReorderableCollectionItemScope.renderGridItem(

        isDragging: Boolean,

    ) {
        // The animation runs between the two targets each time isDragging flips, instead of
        // jumping straight to the new elevation.
        val elevation by animateDpAsState(
            targetValue = if (isDragging) 6.dp else Dimens.gap4,
            label = "elevation",
        )
        // draggableHandle is set on the whole card, so pressing anywhere on the thumbnail starts a
        // drag.
        FileThumbnailCard(
            info = info,
            index = index,
            elevation = elevation,
            modifier = Modifier
                .fillMaxWidth()
                .draggableHandle()
        )
    }
}
