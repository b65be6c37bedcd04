package app.album

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable

import com.callalin.provider.domain.DirectoryInfo

class GridItemContent(
    private val items: List<Any>,
    private val content: (DirectoryInfo, Int) -> Unit,
    private val clickHandler: (DirectoryInfo) -> Unit
) {
    @Composable
    fun renderItem(scope: LazyGridItemScope, i: Int) {
        // The cast throws ClassCastException if items holds anything but DirectoryInfo.
        val info = items[i] as DirectoryInfo
        AlbumGridCard(
            info,
            DirectoryIndexAction(content, info, i),
            DirectoryClickAction(clickHandler, info),
            hideMoreOptions = false
        )
    }
}
