/*
 * Draws one directory as an AlbumGridCard inside a reorderable collection. The card rises to 6.dp
 * elevation while isSelected is true and rests at Dimens.gap4 otherwise. Because the drag handle
 * covers the whole card, a long press anywhere on it starts a drag.
 */
package app.album

import androidx.compose.animation.core.animateDpAsState
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.ui.theme.Dimens
import com.callalin.provider.domain.DirectoryInfo
import sh.calvin.reorderable.ReorderableCollectionItemScope

class ReorderableDirectoryItem(
    private val info: DirectoryInfo,
    private val index: Int
) : @Composable (ReorderableCollectionItemScope, Boolean) -> Unit {
    @Composable
    override fun invoke(
        reorderableState: ReorderableCollectionItemScope,
        isSelected: Boolean
    ) {
        // The elevation animates between the two targets instead of jumping. The card receives
        // elevation.value, which is the raw Float in dp.
        val elevation by animateDpAsState(
            targetValue = if (isSelected) 6.dp else Dimens.gap4,
            label = "elevation"
        )
        // The modifier is built inside the reorderable state's scope so that its longPressDraggableHandle()
        // extension resolves.
        AlbumGridCard(
            info = info,
            index = index,
            elevation = elevation.value,
            modifier = with(reorderableState) { Modifier.fillMaxWidth().longPressDraggableHandle() }
        )
    }
}
