package app.album

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.callalin.provider.domain.DirectoryInfo

class ListItemContent(
    private val items: List<Any>,
    private val content: (DirectoryInfo, Int) -> Unit,
    private val onAction: (DirectoryInfo) -> Unit
) {
    @Composable
    fun renderItem(scope: LazyItemScope, i: Int) {
        // The cast fails with ClassCastException for any item that is not DirectoryInfo.
        val info = items[i] as DirectoryInfo
        // The last argument is false here, but true for the recently-deleted header.
        AlbumCard(
            info,
            DirectoryPositionAction(content, info, i),
            DirectoryActionCallback(onAction, info),
            false
        )
    }
}
