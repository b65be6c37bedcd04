/*
 * Renders the album screen as a loading spinner, an empty state, or a two-column grid or single
 * list of album cards topped by a recently-deleted entry. AlbumContent picks the layout from the
 * UI state and hands off to gridItems or listItems, and both share one recycle-bin callback that
 * logs an analytics event first. Opening an album starts the detail activity with the album and
 * its position. For locked albums, launchLockedAction stores the requested action in caller-owned
 * state and launches the lock screen, so the result handler can run it after the password check.
 */
package app.album

import android.content.Context
import android.content.Intent
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.VisibilityThreshold
import androidx.compose.animation.core.spring
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import com.callalin.activities.dir.compose.DirectoryDetailComposeActivity
import com.callalin.activities.lock.DirectoryLockActivity
import com.callalin.provider.domain.DirectoryInfo
import app.ui.theme.Dimens
import app.helper.ThemeColors
import ui.state.AlbumUiState
import analytics.AnalyticsTracker

/**
 * Stateless screen body: all scroll state and click handling come from the caller, and each layout
 * gets its own scroll state, so switching between grid and list keeps each one's position.
 */
@Composable
fun AlbumContent(
    uiState: AlbumUiState,
    lazyListState: LazyListState,
    lazyGridState: LazyGridState,
    onAlbumClick: (DirectoryInfo, Int) -> Unit,
    onAlbumOptionsClick: (DirectoryInfo) -> Unit,
    onCreateAlbumClick: () -> Unit,
    onImportClick: () -> Unit,
    onOpenRecycleBin: () -> Unit,
    modifier: Modifier = Modifier
) {
    // 加载状态时显示进度条
    if (uiState.isLoading) {
        // While loading, nothing else is drawn, not even the recycle-bin entry.
        Box(
            modifier = modifier.fillMaxSize(),
            contentAlignment = androidx.compose.ui.Alignment.Center
        ) {
            CircularProgressIndicator()
        }
        return
    }

    // 优先显示empty view
    if (uiState.albums.isEmpty() && uiState.recentlyDeletedCount == 0) {
        // The empty screen appears only when there are no albums and the recycle bin count is
        // zero. If albums is empty but deleted items exist, the layout still renders with just the
        // recently-deleted entry.
        EmptyAlbumScreen(
            onCreateAlbumClick = onCreateAlbumClick,
            onImportClick = onImportClick,
            modifier = modifier
        )
    } else {
        // Wraps the caller's callback so the analytics event is logged on every recycle-bin open
        // from either layout. The trailing Unit keeps the lambda typed as () -> Unit.
        val recycleBinAction = {
            AnalyticsTracker.logEvent("album_recent_delete")
            onOpenRecycleBin()
            Unit
        }

        // 根据视图模式显示不同布局
        val contentPadding = PaddingValues(
            start = 0.dp,
            top = (Dimens.inset24 / 4),
            end = 0.dp,
            bottom = Dimens.inset24
        )
        // Horizontal inset sits on the container, while contentPadding adds only top and bottom
        // space, so scrolled items are not clipped at the edges.
        val contentModifier = modifier
            .fillMaxSize()
            .padding(horizontal = Dimens.inset16)

        if (uiState.isGridView) {
            // GridView
            LazyVerticalGrid(
                columns = GridCells.Fixed(2),
                modifier = contentModifier,
                state = lazyGridState,
                contentPadding = contentPadding,
                verticalArrangement = Arrangement.spacedBy(Dimens.iconSize12),
                horizontalArrangement = Arrangement.spacedBy(Dimens.iconSize12)
            ) {
                gridItems(uiState, onAlbumClick, onAlbumOptionsClick, recycleBinAction)
            }
        } else {
            // ListView
            LazyColumn(
                modifier = contentModifier,
                state = lazyListState,
                contentPadding = contentPadding,
                verticalArrangement = Arrangement.spacedBy(Dimens.radius8)
            ) {
                listItems(uiState, onAlbumClick, onAlbumOptionsClick, recycleBinAction)
            }
        }
    }
}

/**
 * The album index passed to onAlbumClick counts from 0 within uiState.albums, so the header item
 * does not shift it. For example, the first card reports 0 even though it is the second grid slot.
 */
private fun LazyGridScope.gridItems(
    uiState: AlbumUiState,
    onAlbumClick: (DirectoryInfo, Int) -> Unit,
    onAlbumOptionsClick: (DirectoryInfo) -> Unit,
    onOpenRecycleBin: () -> Unit
) {
    // Spans 2 to fill the whole row, matching GridCells.Fixed(2).
    item(span = { androidx.compose.foundation.lazy.grid.GridItemSpan(2) }) {
        with(RecentlyDeletedItem(
            onClick = onOpenRecycleBin,
            uiState = uiState
        )) { Content() }
    }
    // Stable keys from getAlbumListKey let animateItem animate cards to new positions when the
    // list reorders. Fades are disabled, so only placement moves animate.
    itemsIndexed(uiState.albums, key = { _, album -> getAlbumListKey(uiState, album) }) { index, album ->
        AlbumCard(
            album = album,
            onClick = { onAlbumClick(album, index) },
            onOptionsClick = { onAlbumOptionsClick(album) },
            modifier = Modifier.animateItem(
                fadeInSpec = null,
                fadeOutSpec = null,
                placementSpec = spring(stiffness = Spring.StiffnessMedium, visibilityThreshold = IntOffset.VisibilityThreshold)
            ),
            isRecentlyDeleted = false
        )
    }
}

private fun LazyListScope.listItems(
    uiState: AlbumUiState,
    onAlbumClick: (DirectoryInfo, Int) -> Unit,
    onAlbumOptionsClick: (DirectoryInfo) -> Unit,
    onOpenRecycleBin: () -> Unit
) {
    item {
        RecentlyDeletedHeader(
            clickAction = onOpenRecycleBin,
            uiState = uiState
        ).renderItem(this)
    }
    // The card is wrapped in a Box so animateItem, which needs the lazy item scope, can be applied
    // here without passing a modifier to AlbumCard.
    itemsIndexed(uiState.albums, key = { _, album -> getAlbumListKey(uiState, album) }) { index, album ->
        Box(
            modifier = Modifier.animateItem(
                fadeInSpec = null,
                fadeOutSpec = null,
                placementSpec = spring(stiffness = Spring.StiffnessMedium, visibilityThreshold = IntOffset.VisibilityThreshold)
            )
        ) {
            AlbumCard(
                album = album,
                onClick = { onAlbumClick(album, index) },
                onOptionsClick = { onAlbumOptionsClick(album) },
                isRecentlyDeleted = false
            )
        }
    }
}

fun openDirectoryDetail(context: Context, albumInfo: DirectoryInfo, position: Int) {
    startDirectoryDetailActivity(context, albumInfo, position)
}

/**
 * The cover icon is chosen from the list position, so the same album can get a different cover if
 * its index changes.
 */
internal fun startDirectoryDetailActivity(context: Context, albumInfo: DirectoryInfo, position: Int) {
    val intent = Intent(context, DirectoryDetailComposeActivity::class.java)
    intent.putExtra("dir_info", albumInfo)
    intent.putExtra("dir_pos", position)
    intent.putExtra("dir_cover_id", ThemeColors.getCoverIcon(position))
    context.startActivity(intent)
}

// 加锁相册先跳转密码验证页，验证通过后再执行挂起的操作
internal fun launchLockedAction(
    context: Context,
    visitLockAlbumLauncher: ManagedActivityResultLauncher<Intent, *>,
    selectedAlbumForOptions: MutableState<DirectoryInfo?>,
    pendingAction: MutableState<(() -> Unit)?>,
    action: () -> Unit
) {
    // A null selection or an unlocked album falls through to running the action immediately.
    val selectedAlbum = selectedAlbumForOptions.value
    if (selectedAlbum?.isLocked == true) {
        val lockIntent = Intent(context, DirectoryLockActivity::class.java).apply {
            // The lock screen receives the album id, name and stored password so it can check the
            // entry itself.
            putExtra("lock_directory_id", selectedAlbumForOptions.value!!.dirId)
            putExtra("lock_directory_name", selectedAlbumForOptions.value!!.directoryName)
            putExtra("lock_dir_password", selectedAlbumForOptions.value!!.dirPassword)
        }
        // Must be set before launching, so the launcher's result callback finds the action to run
        // once verification succeeds.
        pendingAction.value = action
        visitLockAlbumLauncher.launch(lockIntent)
    } else {
        action()
    }
}
