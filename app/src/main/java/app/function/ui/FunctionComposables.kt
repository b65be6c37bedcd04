/*
 * Builds the Compose UI for the function page, where items can be shown as a three-column grid of
 * square-ish cards or as a stacked list of cards. A row variant and a gradient status card are
 * also defined here. The screen collects FunctionViewModel state and feeds its functionItems into
 * the grid or the list. Every item click goes back to viewModel.onItemClick, and events from the
 * view model's eventFlow are handed to a FunctionEventHandler together with the NavController.
 * Each item's icon comes from actionIcon, which picks it from the item's SettingsNavigation
 * action. On first composition one effect tracks the visit and calls refresh, and a second effect
 * starts collecting events.
 */
package app.function.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowForwardIos
import androidx.compose.material.icons.automirrored.filled.Help
import androidx.compose.material.icons.automirrored.filled.ViewList
import androidx.compose.material.icons.filled.AddAlert
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.CloudUpload
import androidx.compose.material.icons.filled.Devices
import androidx.compose.material.icons.filled.Error
import androidx.compose.material.icons.filled.GridView
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.ScreenRotation
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material.icons.filled.Stars
import androidx.compose.material.icons.filled.VisibilityOff
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.rememberTopAppBarState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavController
import app.ui.theme.AppThemeContent
import app.ui.theme.Dimens
import com.callalin.entity.FunctionItemInfo
import com.callalin.presentation.viewmodels.FunctionViewModel
import com.callalin.presentation.viewmodels.SettingsNavigation
import analytics.AnalyticsTracker
import org.koin.androidx.compose.koinViewModel

/**
 * Composables for function screen.
 */

@Composable
fun renderFunctionList(
    items: List<FunctionItemInfo>,
    onItemClick: (FunctionItemInfo) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Rows are laid out by hand rather than with a lazy grid, so every item is composed at once;
    // the calling screen wraps this in a verticalScroll column.
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The column count also drives the index arithmetic below, so changing it reflows every
        // row.
        val gridCols = 3
        // Ceiling division without floating point: 7 items give (7 + 2) / 3 = 3 rows, 6 items give
        // 2 rows, and an empty list gives 0 rows, so nothing is drawn.
        val totalRows = (items.size + gridCols - 1) / gridCols
        for (row in 0 until totalRows) {
            // The bottom padding separates rows vertically, and spacedBy gives the same gap
            // between the cells inside a row.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(bottom = Dimens.spacingMedium),
                horizontalArrangement = Arrangement.spacedBy(Dimens.spacingMedium),
                verticalAlignment = Alignment.Top
            ) {
                // Every row always emits exactly gridCols children, whether they are cards or
                // spacers, so the weights split each row into equal thirds.
                for (col in 0 until gridCols) {
                    // Converts the row and column pair into a flat list index, row-major; for
                    // example, row 2 and column 0 give index 6.
                    val index = row * gridCols + col
                    // Only the last row can run past the end of the list; with 7 items, indices 7
                    // and 8 fall through to the spacer branch.
                    if (index < items.size) {
                        // The item is captured in a local so that the click lambda reports this
                        // cell's item.
                        val item = items[index]
                        // weight(1f) fixes the card's width to one third of the row minus gaps,
                        // and the card's aspectRatio then derives its height from that width.
                        renderFunctionCard(
                            item = item,
                            onClick = { onItemClick(item) },
                            modifier = Modifier.weight(1f)
                        )
                    } else {
                        // Preserve visual column alignment even for leftover cells
                        Spacer(modifier = Modifier.weight(1f))
                    }
                }
            }
        }
    }
}

/**
 * Grid cell showing a centered icon above a label of at most two lines; the label uses the title
 * when it is non-null and otherwise the functionText.
 */
@Composable
fun renderFunctionCard(
    item: FunctionItemInfo,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // aspectRatio sizes the card from the width given by the caller's weight, and clickable makes
    // the whole card surface the touch target.
    Card(
        modifier = modifier
            .aspectRatio(Dimens.gridItemAspectRatio)
            .clickable(onClick = onClick),
        shape = RoundedCornerShape(Dimens.cornerRadius),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
        elevation = CardDefaults.cardElevation(defaultElevation = Dimens.cardElevation)
    ) {
        // Padding is applied inside fillMaxSize, so the icon and label are centered within the
        // padded card area.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(Dimens.paddingMedium),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Center
        ) {
            // The fixed container keeps label positions aligned across cards even if icon sizes
            // change.
            Box(
                modifier = Modifier.size(Dimens.iconContainerSize),
                contentAlignment = Alignment.Center
            ) {
                // Described by the same text shown under the icon. The icon is
                // larger than the list icons by spacingSmall and sits centered in a fixed-size
                // container.
                Icon(
                    imageVector = actionIcon(item.action),
                    contentDescription = item.title ?: item.functionText,
                    modifier = Modifier.size(Dimens.iconSizeLarge + Dimens.spacingSmall),
                    tint = MaterialTheme.colorScheme.secondary
                )
            }
            // Small gap between icon and label; both are centered as one group by
            // Arrangement.Center.
            Spacer(modifier = Modifier.height(Dimens.spacingSmall))
            // No overflow mode is set, so text past two lines is clipped rather than ellipsized.
            Text(
                text = item.title ?: item.functionText,
                modifier = Modifier.fillMaxWidth(),
                color = MaterialTheme.colorScheme.onSurface,
                textAlign = TextAlign.Center,
                maxLines = 2,
                style = MaterialTheme.typography.labelMedium
            )
        }
    }
}

/**
 * Full-width list entry with a circled icon, a title and an optional subtitle; the list mode of
 * the screen stacks these.
 */
@Composable
fun renderFunctionListItem(
    item: FunctionItemInfo,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The elevation is half the grid card's, giving list entries a flatter look.
    Card(
        modifier = modifier
            .fillMaxWidth()
            .clickable(onClick = onClick),
        shape = RoundedCornerShape(Dimens.cornerRadius),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
        elevation = CardDefaults.cardElevation(defaultElevation = Dimens.cardElevation / 2)
    ) {
        // The padding sits inside the card, so the whole card, including its padding, is the click
        // target.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(Dimens.paddingLarge),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The circle is sized as the medium icon plus a small margin, and the small icon is
            // centered in it, which leaves a ring of surfaceVariant around it.
            Box(
                modifier = Modifier
                    .size(Dimens.iconSizeMedium + Dimens.spacingExtraSmall)
                    .background(
                        color = MaterialTheme.colorScheme.surfaceVariant,
                        shape = CircleShape
                    ),
                contentAlignment = Alignment.Center
            ) {
                // contentDescription is the raw title, so when the title is null the icon is given
                // no description.
                Icon(
                    imageVector = actionIcon(item.action),
                    contentDescription = item.title,
                    modifier = Modifier.size(Dimens.iconSizeSmall),
                    tint = MaterialTheme.colorScheme.secondary
                )
            }

            // Fixed gap between the icon circle and the text column.
            Spacer(modifier = Modifier.width(Dimens.spacingLarge))

            // weight(1f) lets the text column take the remaining width, so long titles ellipsize
            // instead of pushing past the card edge.
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // A null title renders as empty text but still keeps its bottom padding.
                Text(
                    text = item.title ?: "",
                    modifier = Modifier.padding(bottom = Dimens.spacingExtraSmall),
                    color = MaterialTheme.colorScheme.onSurface,
                    style = MaterialTheme.typography.titleSmall,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2
                )
                // Copied to a local so the smart cast from isNullOrEmpty applies when it is passed
                // as non-null text.
                val sub = item.subTitle
                // Both null and empty subtitles skip the second line entirely, so single-line
                // entries stay compact.
                if (!sub.isNullOrEmpty()) {
                    Text(
                        text = sub,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.bodyMedium,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 2
                    )
                }
            }
        }
    }
}

/**
 * Borderless list row showing functionText with a leading icon circle and a trailing chevron;
 * unlike the card variants it never shows the title.
 */
@Composable
fun renderFunctionRow(
    item: FunctionItemInfo,
    onClick: () -> Unit,
) {
    // clickable comes before padding, so the padded area is also tappable.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(horizontal = Dimens.paddingLarge, vertical = Dimens.spacingMedium),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Uses the same icon-circle sizing as the list card, so both variants line up when they
        // are mixed.
        Box(
            modifier = Modifier
                .size(Dimens.iconSizeMedium + Dimens.spacingExtraSmall)
                .background(
                    color = MaterialTheme.colorScheme.surfaceVariant,
                    shape = CircleShape
                ),
            contentAlignment = Alignment.Center
        ) {
            // A null description marks the icon as decorative; the text beside it carries the
            // meaning.
            Icon(
                imageVector = actionIcon(item.action),
                contentDescription = null,
                modifier = Modifier.size(Dimens.iconSizeSmall),
                tint = MaterialTheme.colorScheme.secondary
            )
        }
        Spacer(modifier = Modifier.width(Dimens.spacingLarge))
        // weight(1f) keeps the trailing chevron pinned to the end however long the text is.
        Text(
            text = item.functionText,
            modifier = Modifier.weight(1f),
            color = MaterialTheme.colorScheme.onSurface,
            style = MaterialTheme.typography.titleSmall,
            overflow = TextOverflow.Ellipsis,
            maxLines = 2
        )
        // Keeps wrapped text from touching the chevron.
        Spacer(modifier = Modifier.width(Dimens.spacingSmall))
        // AutoMirrored makes the chevron flip in right-to-left layouts; 60% alpha dims it relative
        // to the row text.
        Icon(
            imageVector = Icons.AutoMirrored.Filled.ArrowForwardIos,
            contentDescription = null,
            modifier = Modifier.size(Dimens.iconSizeExtraSmall),
            tint = MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.6f)
        )
    }
}

/**
 * Status card composable.
 */
@Composable
fun renderStatusCard(
    statusText: String,
    detailText: String?,
    buttonTextResId: Int,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Colors come from the app theme's composition local rather than the Material scheme, so this
    // card follows its own palette.
    val appColors = app.ui.theme.AppTheme.LocalColors.current

    // The transparent container lets the gradient painted on the inner row be the visible card
    // surface.
    Card(
        modifier = modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(
            containerColor = Color.Transparent
        ),
        elevation = CardDefaults.cardElevation(defaultElevation = 4.dp)
    ) {
        // background comes before padding, so the gradient also fills the padded border. A default
        // linearGradient runs from the top-left to the bottom-right of the row.
        Row(
            modifier = Modifier
                .background(
                    brush = androidx.compose.ui.graphics.Brush.linearGradient(
                        colors = listOf(
                            appColors.gradientStart,
                            appColors.gradientEnd
                        )
                    )
                )
                .padding(16.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // clip and then background give a filled circle of 48 dp behind the star icon.
            Box(
                modifier = Modifier
                    .size(48.dp)
                    .clip(CircleShape)
                    .background(appColors.iconBackground),
                contentAlignment = Alignment.Center
            ) {
                Icon(
                    imageVector = Icons.Default.Stars,
                    contentDescription = null,
                    modifier = Modifier.size(28.dp),
                    tint = appColors.iconTint
                )
            }

            Spacer(modifier = Modifier.width(16.dp))

            // weight(1f) lets the text take the space between the icon and the button, so the
            // button stays at the end.
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = statusText,
                    color = appColors.textColor,
                    style = MaterialTheme.typography.titleMedium.copy(
                        fontWeight = FontWeight.SemiBold
                    )
                )

                // A null detailText skips both the spacer and the text; an empty string still
                // renders the spacer.
                if (detailText != null) {
                    Spacer(modifier = Modifier.height(4.dp))
                    // 90% alpha makes the detail line slightly softer than the status line.
                    Text(
                        text = detailText,
                        color = appColors.textColor.copy(alpha = 0.9f),
                        style = MaterialTheme.typography.bodyMedium
                    )
                }
            }

            Spacer(modifier = Modifier.width(12.dp))

            // CircleShape on a button wider than it is tall gives a pill shape, with padding set
            // explicitly instead of the default.
            Button(
                onClick = onClick,
                shape = CircleShape,
                colors = ButtonDefaults.buttonColors(
                    containerColor = appColors.buttonContainer,
                    contentColor = appColors.buttonContent
                ),
                contentPadding = PaddingValues(horizontal = 16.dp, vertical = 8.dp)
            ) {
                // The Int resource id is passed as is to ButtonLabel.
                ButtonLabel(buttonText = buttonTextResId)
            }
        }
    }
}

/**
 * Function page: logs the visit, loads the items, follows navigation events and shows the
 * items as a grid or as a list.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun renderFunctionScreen(
    viewModel: FunctionViewModel = koinViewModel(),
    navController: NavController,
) {
    // Lifecycle-aware collection stops reading state while the screen is below STARTED, and
    // uiState recomposes on each new value.
    val uiState by viewModel.state.collectAsStateWithLifecycle()
    // Enter-always behavior hides the top bar as content scrolls up and shows it again on any
    // reverse scroll; it takes effect through the Scaffold's nestedScroll modifier.
    val scrollBehavior = TopAppBarDefaults.enterAlwaysScrollBehavior(rememberTopAppBarState())
    val context = LocalContext.current
    // rememberSaveable keeps the chosen layout across configuration changes; it starts in grid
    // mode.
    var isGridMode by rememberSaveable { mutableStateOf(true) }

    // The Unit key runs this once when the screen enters composition; it is not repeated on
    // recomposition.
    LaunchedEffect(Unit) {
        AnalyticsTracker.trackEvent("function_page")
        viewModel.refresh(context)
    }

    // A separate effect is used because collect suspends for as long as the flow is active and
    // would block any code after it. Collection is cancelled when the screen leaves composition.
    LaunchedEffect(Unit) {
        // A new FunctionEventHandler is built for each event, with the current context, view model
        // and NavController, and given that event.
        viewModel.eventFlow.collect { event ->
            FunctionEventHandler(context, viewModel, navController).emit(event)
        }
    }

    AppThemeContent {
        // Zero content insets mean paddingValues adds no system-bar padding of its own.
        Scaffold(
            modifier = Modifier.nestedScroll(scrollBehavior.nestedScrollConnection),
            topBar = {
                TopAppBar(
                    title = {},
                    actions = {
                        IconButton(onClick = { isGridMode = !isGridMode }) {
                            Icon(
                                imageVector = if (isGridMode) Icons.AutoMirrored.Filled.ViewList else Icons.Filled.GridView,
                                contentDescription = null
                            )
                        }
                    },
                    scrollBehavior = scrollBehavior
                )
            },
            containerColor = MaterialTheme.colorScheme.background,
            contentWindowInsets = WindowInsets(0, 0, 0, 0)
        ) { paddingValues ->
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(paddingValues)
                    .verticalScroll(rememberScrollState())
                    .padding(Dimens.paddingLarge)
            ) {
                // BannerContent is given the state holder itself, not the unwrapped uiState, and
                // renderBanner runs with it as receiver above the items.
                with(BannerContent(viewModel.state.collectAsStateWithLifecycle(), viewModel)) { renderBanner() }
                // Grid and list modes read the same uiState.functionItems and route clicks to the same
                // onItemClick.
                if (isGridMode) {
                    // The grid draws all rows itself, so it sits directly inside the scrolling
                    // column.
                    renderFunctionList(
                        items = uiState.functionItems,
                        onItemClick = { viewModel.onItemClick(it) }
                    )
                } else {
                    // Each list card gets its own bottom padding, which spaces the stacked
                    // entries; the last one also keeps that padding.
                    uiState.functionItems.forEach { item ->
                        renderFunctionListItem(
                            item = item,
                            onClick = { viewModel.onItemClick(item) },
                            modifier = Modifier.padding(bottom = Dimens.spacingMedium)
                        )
                    }
                }
            }
        }
    }
}

/**
 * Maps a navigation action to the icon shown for it.
 */
private fun actionIcon(action: SettingsNavigation): androidx.compose.ui.graphics.vector.ImageVector =
    when (action) {
        is SettingsNavigation.GoToLockSettings -> Icons.Filled.Lock
        is SettingsNavigation.GoToDisguiseSettings -> Icons.Filled.VisibilityOff
        is SettingsNavigation.GoToFindBackPhotos -> Icons.Filled.Search
        is SettingsNavigation.GoToBackupRestore -> Icons.Filled.CloudUpload
        is SettingsNavigation.GoToDeviceMigration -> Icons.Filled.Devices
        is SettingsNavigation.GoToSettings -> Icons.Filled.Settings
        is SettingsNavigation.OpenLostHelpUrl -> Icons.Filled.CheckCircle
        is SettingsNavigation.OpenHelpCenterUrl -> Icons.AutoMirrored.Filled.Help
        is SettingsNavigation.GoToFaceDownLockSettings -> Icons.Filled.ScreenRotation
        is SettingsNavigation.GoToBreakInAlert -> Icons.Filled.AddAlert
        else -> Icons.Filled.Error
    }
