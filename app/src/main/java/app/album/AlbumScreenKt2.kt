/*
 * Shows a screen where the user drags albums into a custom order and saves it, with a card
 * composable for each of the grid and list layouts. AlbumScreen copies the view model's albums
 * into a local state list, renders that list in either a two-column grid or a single column, and
 * rewrites it in place whenever a long-press drag moves an item. The grid and list share the same
 * list and the same move rule, so switching layouts keeps the current order. Saving sends the
 * album ids in their current order to the view model and pops the back stack. Both card
 * composables pick their cover the same way: lock overlay first, then the cover image, then a
 * gradient with the album's first letter.
 */
package app.album

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavController
import app.resources.StringRes
import app.ui.UrlImage
import app.ui.theme.premiumGradientEnd
import app.ui.theme.premiumGradientStart
import app.ui.theme.Dimens
import app.ui.theme.LocalDashboardColors
import com.callalin.presentation.viewmodels.AlbumViewModel
import com.callalin.provider.domain.DirectoryInfo
import sh.calvin.reorderable.ReorderableItem
import sh.calvin.reorderable.rememberReorderableLazyGridState
import sh.calvin.reorderable.rememberReorderableLazyListState

/**
 * Draws one album as a card in the grid layout, with a cover area that takes the leftover height
 * above a name and item-count row. The cover area is chosen in priority order: locked albums show
 * a lock over a gradient even when a cover URL exists, unlocked albums with a non-empty coverUrl
 * show the image, and all others show a gradient with the name's first letter. The elevation is
 * given in dp by the caller, which raises it while the card is dragged.
 */
@Composable
internal fun AlbumGridCard(
    info: DirectoryInfo,
    index: Int,
    elevation: Float,
    modifier: Modifier = Modifier
) {
    // The image loader takes the Android context explicitly, so it is read here once per
    // composition.
    val context = LocalContext.current
    // Both gradient colors come from theme extensions and are shared by the lock overlay and the
    // letter fallback, so the two covers look alike.
    val gradientEnd = MaterialTheme.premiumGradientEnd
    val gradientStart = MaterialTheme.premiumGradientStart
    // Supplies the color of the fallback initial letter.
    val palette = LocalDashboardColors.current

    // Empty albums get a tinted cover background
    val backgroundColor = if (info.fileCount <= 0) {
        // A zero or negative count both count as empty and get the tinted container color; any
        // positive count gets the plain surface color.
        MaterialTheme.colorScheme.secondaryContainer
    } else {
        MaterialTheme.colorScheme.surface
    }

    // The aspect ratio is applied on top of whatever modifier the caller passes, so the card's
    // height follows its width.
    Card(
        modifier = modifier
            .aspectRatio(Dimens.aspectRatio),
        shape = RoundedCornerShape(Dimens.cardCornerRadius),
        colors = CardDefaults.cardColors(
            containerColor = MaterialTheme.colorScheme.surface,
            contentColor = MaterialTheme.colorScheme.onSurface
        ),
        elevation = CardDefaults.cardElevation(defaultElevation = elevation.dp)
    ) {
        // Filling the card's height lets the weighted cover Box below take all space left after
        // the info row is measured.
        Column(
            modifier = Modifier.fillMaxHeight(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Cover/body area with solid background color
            Box(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxWidth()
                    .background(backgroundColor),
                contentAlignment = Alignment.TopStart
            ) {
                // LOCKED状态以最高优先级显示，无论是否有封面
                if (info.isLocked) {
                    // This Box fills the whole cover, so the background color chosen above only
                    // shows through the gradient's alpha.
                    Box(
                        modifier = Modifier
                            .fillMaxSize()
                            .background(
                                Brush.linearGradient(
                                    listOf(
                                        gradientEnd.copy(alpha = 0.7f),
                                        gradientStart.copy(alpha = 0.4f)
                                    )
                                )
                            ),
                        contentAlignment = Alignment.Center
                    ) {
                        // Tinted with the surface color so the icon contrasts with the gradient
                        // behind it; the content description gives screen readers a label for the
                        // lock.
                        Icon(
                            imageVector = Icons.Default.Lock,
                            contentDescription = stringResource(StringRes.locked_album_indicator),
                            modifier = Modifier.size(Dimens.height36),
                            tint = MaterialTheme.colorScheme.surface
                        )
                    }
                } else if (!info.coverUrl.isNullOrEmpty()) {
                    // 有封面URL且非锁定状态：显示加载的图片
                    info.coverUrl?.let { url ->
                        UrlImage(
                            modifier = Modifier.fillMaxSize(),
                            context = context,
                            url = url
                        )
                    }
                } else {
                    // 默认状态：显示带首字母的渐变背景
                    Box(
                        modifier = Modifier
                            .fillMaxSize()
                            .background(
                                Brush.linearGradient(
                                    listOf(
                                        gradientEnd.copy(alpha = 0.7f),
                                        gradientStart.copy(alpha = 0.4f)
                                    )
                                )
                            ),
                        contentAlignment = Alignment.Center
                    ) {
                        // Takes the first character of the name and uppercases it, or uses "A"
                        // when the name is null or empty; for example "travel" gives "T" and a
                        // null name gives "A".
                        val initial =
                            if (info.directoryName.orEmpty().isNotEmpty()) info.directoryName.orEmpty().first()
                                .toString().uppercase() else "A"
                        // The letter is drawn at 44sp by overriding only the font size of the
                        // titleLarge style.
                        Text(
                            text = initial,
                            color = palette.defaultCoverText,
                            fontWeight = FontWeight.Bold,
                            style = MaterialTheme.typography.titleLarge.copy(fontSize = 44.sp)
                        )
                    }
                }
            }

            // Info: name + items count
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(MaterialTheme.colorScheme.surface)
                    .padding(Dimens.iconSize12),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The weight keeps this column inside the row's width, so a long name is cut with
                // an ellipsis instead of widening the card.
                Column(
                    modifier = Modifier.weight(1f),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // A null name is shown as an empty line rather than failing, and the
                    // single-line limit keeps the row height fixed.
                    Text(
                        text = info.directoryName.orEmpty(),
                        style = MaterialTheme.typography.titleSmall,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis
                    )
                    // A small gap separates the name from the count line.
                    Spacer(Modifier.height(2.dp))
                    // The item count is formatted into a localized string resource, with fileCount
                    // passed as its format argument.
                    Text(
                        text = stringResource(StringRes.items_count_format, info.fileCount),
                        style = MaterialTheme.typography.bodySmall,
                        color = MaterialTheme.colorScheme.onSurfaceVariant
                    )
                }
            }
        }
    }
}

/**
 * Draws one album as a fixed-height row for the list layout: a square cover on the left and the
 * name and item count on the right. The cover uses the same priority as the grid card: lock
 * overlay, then cover image, then gradient with an initial letter. The elevation is given in dp by
 * the caller.
 */
@Composable
internal fun AlbumListCard(
    info: DirectoryInfo,
    index: Int,
    elevation: Float,
    modifier: Modifier = Modifier
) {
    // These are the same theme values as in the grid card, read again because each composable
    // reads its own composition locals.
    val context = LocalContext.current
    val gradientEnd = MaterialTheme.premiumGradientEnd
    val gradientStart = MaterialTheme.premiumGradientStart
    val palette = LocalDashboardColors.current
    // The card height equals the cover's side length, so the square cover fills the card
    // vertically.
    Card(
        modifier = modifier
            .height(Dimens.width72),
        shape = RoundedCornerShape(Dimens.cardCornerRadius),
        colors = CardDefaults.cardColors(
            containerColor = MaterialTheme.colorScheme.surface,
            contentColor = MaterialTheme.colorScheme.onSurface
        ),
        elevation = CardDefaults.cardElevation(
            defaultElevation = elevation.dp
        )
    ) {
        // The row fills the card so the info column can take the width left after the fixed-size
        // cover.
        Row(
            modifier = Modifier.fillMaxSize(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Cover area with solid background color and priority logic
            Box(
                modifier = Modifier
                    .size(Dimens.width72),
                contentAlignment = Alignment.TopStart
            ) {
                // Empty albums get the tinted container color as in the grid card, but non-empty
                // ones get surfaceVariant here rather than surface.
                val backgroundColor = if (info.fileCount <= 0) {
                    MaterialTheme.colorScheme.secondaryContainer
                } else {
                    MaterialTheme.colorScheme.surfaceVariant
                }

                // This background Box centers whichever cover variant is drawn inside it.
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(backgroundColor),
                    contentAlignment = Alignment.Center
                ) {
                    // 相同优先级逻辑应用于列表项
                    if (info.isLocked) {
                        // LOCKED状态最高优先级
                        Box(
                            modifier = Modifier
                                .fillMaxSize()
                                .background(
                                    Brush.linearGradient(
                                        listOf(
                                            gradientEnd.copy(alpha = 0.7f),
                                            gradientStart.copy(alpha = 0.4f)
                                        )
                                    )
                                ),
                            contentAlignment = Alignment.Center
                        ) {
                            // The same lock icon and label as the grid card, at the same size.
                            Icon(
                                imageVector = Icons.Default.Lock,
                                contentDescription = stringResource(StringRes.locked_album_indicator),
                                modifier = Modifier.size(Dimens.height36),
                                tint = MaterialTheme.colorScheme.surface
                            )
                        }
                    } else if (!info.coverUrl.isNullOrEmpty()) {
                        // 有封面URL：显示真实图片
                        info.coverUrl?.let { url ->
                            UrlImage(
                                modifier = Modifier.fillMaxSize(),
                                context = context,
                                url = url
                            )
                        }
                    } else {
                        // 默认状态：渐变背景 + 首字母
                        Box(
                            modifier = Modifier
                                .fillMaxSize()
                                .background(
                                    Brush.linearGradient(
                                        listOf(
                                            gradientEnd.copy(alpha = 0.7f),
                                            gradientStart.copy(alpha = 0.4f)
                                        )
                                    )
                                ),
                            contentAlignment = Alignment.Center
                        ) {
                            // Same initial-letter rule as the grid card: the first character
                            // uppercased, or "A" for a null or empty name.
                            val initial =
                                if (info.directoryName.orEmpty().isNotEmpty()) info.directoryName.orEmpty().first()
                                    .toString().uppercase() else "A"
                            // The letter is drawn at 24sp because the list cover is much smaller
                            // than a grid cover.
                            Text(
                                text = initial,
                                color = palette.defaultCoverText,
                                fontSize = 24.sp,
                                fontWeight = FontWeight.Bold
                            )
                        }
                    }
                }
            }

            // Album info section
            Column(
                modifier = Modifier
                    .weight(1f)
                    .padding(horizontal = Dimens.screenPadding),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Album name
                Text(
                    text = info.directoryName.orEmpty(),
                    style = MaterialTheme.typography.titleSmall,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
                // A slightly larger gap than the grid card's 2.dp separates the name and the
                // count.
                Spacer(Modifier.height(4.dp))
                // Same localized count string as the grid card, with fileCount as its format
                // argument.
                Text(
                    text = stringResource(StringRes.items_count_format, info.fileCount),
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant
                )
            }
        }
    }
}

/**
 * Album custom sort screen
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AlbumScreen(
    viewModel: AlbumViewModel,
    navController: NavController
) {
    // Collecting with the lifecycle stops updates while the screen is not at least started, and
    // each new state recomposes the screen.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    // This list is only the source for the local copy below; the drag logic never changes it.
    val albums = uiState.albums

    // Local mutable list used for immediate UI reordering feedback
    val orderedList = remember { mutableStateListOf<DirectoryInfo>() }

    // Both lazy states are remembered whether or not their layout is shown, so each keeps its
    // scroll position when the view mode changes.
    val listState = rememberLazyListState()
    val gridState = rememberLazyGridState()

    // Reorderable states
    val reorderableListState = rememberReorderableLazyListState(lazyListState = listState) { from, to ->
        orderedList.apply { add(to.index, removeAt(from.index)) }
    }

    // Both reorderable states move an item with the same remove-then-insert step. The indices are
    // positions in the lazy layout, which match list positions because the layouts contain only
    // orderedList items. For example, moving from 0 to 2 in [A, B, C] removes A to give [B, C] and
    // then inserts it at 2, giving [B, C, A].
    val reorderableGridState = rememberReorderableLazyGridState(
        lazyGridState = gridState,
        onMove = { from, to -> orderedList.apply { add(to.index, removeAt(from.index)) } }
    )

    // Initialize orderedList when albums change
    LaunchedEffect(albums) {
        // Runs each time a different albums list arrives, replacing the local order with it, so
        // any unsaved drag order is lost on such an update. Clearing first keeps entries from
        // being duplicated.
        orderedList.clear(); orderedList.addAll(albums)
    }

    // Screen background color
    val unifiedBackgroundColor = MaterialTheme.colorScheme.background

    // The bottom bar holds a full-width save button. It collects the non-null dirIds in the
    // current local order, passes them to viewModel.hideAlbumOrders, and pops the back stack.
    // Albums with a null dirId are left out of the ids. The button is disabled while the local
    // list is empty.
    Scaffold(
        topBar = {
            TopAppBar(title = { Text(stringResource(StringRes.sort_custom_title)) })
        },
        bottomBar = {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(MaterialTheme.colorScheme.background)
                    .padding(horizontal = Dimens.screenPadding)
                    .padding(top = Dimens.screenPadding, bottom = Dimens.screenPadding),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Full-width button that applies the order and returns
                Button(
                    onClick = {
                        val ids = orderedList.mapNotNull { it.dirId }
                        viewModel.hideAlbumOrders(ids)
                        navController.popBackStack()
                    },
                    enabled = orderedList.isNotEmpty(),
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(48.dp)
                ) {
                    // The button label comes from a string resource.
                    Text(stringResource(StringRes.save))
                }
            }
        },
        containerColor = unifiedBackgroundColor
    ) { padding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .padding(horizontal = Dimens.screenPadding),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // A hint line above the albums explains the custom sort, using the muted
            // onSurfaceVariant color.
            Text(
                text = stringResource(StringRes.sort_custom_tip),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = Dimens.textVerticalPadding),
                style = MaterialTheme.typography.bodyMedium,
                color = MaterialTheme.colorScheme.onSurfaceVariant
            )

            // The empty message appears when the view model has no albums, and also before the
            // LaunchedEffect above has first filled the local list.
            if (orderedList.isEmpty()) {
                // The Box fills the remaining space so the message is centered in the content
                // area.
                Box(
                    modifier = Modifier.fillMaxSize(),
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        text = stringResource(StringRes.sort_custom_empty),
                        color = MaterialTheme.colorScheme.onSurfaceVariant
                    )
                }
            } else {
                // The view mode only chooses which layout and reorderable state are used; both
                // read and change the same orderedList.
                if (uiState.isGridView) {
                    // Two fixed columns, spaced evenly in both directions; the weight lets the
                    // grid fill the height left under the tip text.
                    LazyVerticalGrid(
                        columns = GridCells.Fixed(2),
                        modifier = Modifier.weight(1f),
                        state = gridState,
                        contentPadding = PaddingValues(bottom = Dimens.screenPadding),
                        verticalArrangement = Arrangement.spacedBy(Dimens.iconSize12),
                        horizontalArrangement = Arrangement.spacedBy(Dimens.iconSize12)
                    ) {
                        // Items are keyed by dirId, with null turned into an empty string, and
                        // ReorderableItem uses the same key, so the dragged item keeps its
                        // identity while its index changes.
                        itemsIndexed(
                            orderedList,
                            key = { _, item -> item.dirId.orEmpty() }
                        ) { index, info ->
                            ReorderableItem(state = reorderableGridState, key = info.dirId.orEmpty()) { isDragging ->
                                Box(
                                    modifier = Modifier
                                        .fillMaxSize()
                                        .longPressDraggableHandle(),
                                    contentAlignment = Alignment.Center
                                ) {
                                    // The card is raised from 1 to 8 while it is being dragged,
                                    // and the long-press handle on the wrapping Box starts the
                                    // drag.
                                    AlbumGridCard(
                                        info = info,
                                        index = index,
                                        elevation = if (isDragging) 8f else 1f,
                                        modifier = Modifier
                                            .aspectRatio(1f)
                                            .fillMaxWidth()
                                    )
                                }
                            }
                        }
                    }
                } else {
                    // The list layout uses the list-item spacing and the same bottom padding as
                    // the grid.
                    LazyColumn(
                        modifier = Modifier.weight(1f),
                        state = listState,
                        contentPadding = PaddingValues(bottom = Dimens.screenPadding),
                        verticalArrangement = Arrangement.spacedBy(Dimens.listItemSpacing)
                    ) {
                        // Uses the same dirId key as the grid, so the list's ReorderableItem can
                        // track each row across moves.
                        itemsIndexed(
                            orderedList,
                            key = { _, item -> item.dirId.orEmpty() }
                        ) { index, info ->
                            ReorderableItem(state = reorderableListState, key = info.dirId.orEmpty()) { isDragging ->
                                Box(
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .longPressDraggableHandle(),
                                    contentAlignment = Alignment.Center
                                ) {
                                    // As in the grid, the row's elevation goes from 1 to 8 while
                                    // it is being dragged.
                                    AlbumListCard(
                                        info = info,
                                        index = index,
                                        elevation = if (isDragging) 8f else 1f,
                                        modifier = Modifier.fillMaxWidth()
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
