/*
 * Renders the recently deleted section as an album card. It builds a temporary DirectoryInfo from
 * a localized title and the count held in AlbumUiState.
 */
package app.album

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.callalin.provider.domain.DirectoryInfo
import app.resources.StringRes
import ui.state.AlbumUiState

/**
 * Item for recently deleted items in the grid.
 */
class RecentlyDeletedItem(
    private val onClick: () -> Unit,
    private val uiState: AlbumUiState
) {
    @Composable
    fun LazyGridItemScope.Content() {
        val deletedItemsString = stringResource(StringRes.recently_deleted_title)
        
        // A fresh DirectoryInfo is built on every recomposition with only its name and fileCount
        // set, so the card shows the title and uiState.recentlyDeletedCount.
        val recentlyDeletedDirectory = DirectoryInfo().apply {
            directoryName = deletedItemsString
            fileCount = uiState.recentlyDeletedCount
        }
        
        // The options callback does nothing here; only onClick carries an action for this card.
        AlbumCard(
            album = recentlyDeletedDirectory,
            onClick = onClick,
            onOptionsClick = { /* No long click for deleted section */ },
            modifier = Modifier,
            isRecentlyDeleted = true
        )
    }
}
