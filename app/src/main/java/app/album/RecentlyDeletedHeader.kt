/*
 * Shows the recently deleted entry as an album card built from a new DirectoryInfo, whose name is
 * the localized title and whose file count comes from uiState, with clickAction as the click
 * handler.
 */
package app.album

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import app.resources.StringRes

import com.callalin.provider.domain.DirectoryInfo

import ui.state.AlbumUiState

class RecentlyDeletedHeader(
    private val clickAction: () -> Unit,
    private val uiState: AlbumUiState
) {

    @Composable
    fun renderItem(scope: LazyItemScope) {
        val info =
            DirectoryInfo().apply {
                directoryName = stringResource(StringRes.recently_deleted_title)
                fileCount = uiState.recentlyDeletedCount
            }
        AlbumCard(info, clickAction, {}, true)
    }
}
