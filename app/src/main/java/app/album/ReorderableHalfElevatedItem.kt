/*
 * Draws one directory as an AlbumListCard inside a reorderable collection, with a long press
 * anywhere on the card starting a drag. At rest the card sits at half of Dimens.gap4, and it rises
 * to 6.dp while isSelected is true.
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

class ReorderableHalfElevatedItem(
    private val info: DirectoryInfo,
    private val index: Int
) : @Composable (ReorderableCollectionItemScope, Boolean) -> Unit {
    @Composable
    override fun invoke(
        reorderableState: ReorderableCollectionItemScope,
        isSelected: Boolean
    ) {
        // The elevation animates between targets. If Dimens.gap4 were 8.dp, the card would rest at
        // 4.dp and rise to 6.dp when selected.
        val elevation by animateDpAsState(
            targetValue = if (isSelected) 6.dp else Dimens.gap4 / 2,
            label = "elevation"
        )
        // The modifier is built inside the reorderable state's scope so that its longPressDraggableHandle()
        // extension resolves.
        AlbumListCard(
            info = info,
            index = index,
            elevation = elevation.value,
            modifier = with(reorderableState) { Modifier.fillMaxWidth().longPressDraggableHandle() }
        )
    }
}
