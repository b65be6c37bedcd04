/*
 * Builds a screen that loads a list of DisguiseInfo entries through NewChangeIconViewModel and
 * shows them in a three-column grid, marking the entry whose componentName matches the state's
 * current component. Data flows down from the view model's state into IconGrid and IconItem, and a
 * tap flows back up through onIconClick. After an Activity and premium check, that tap stores the
 * entry in a remembered pendingIcon state. Reading that state at the end of ChangeIconScreen shows
 * a confirmation dialog, and every dialog action clears it again.
 */
package app.iconchange

import android.app.Activity
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.resources.DrawableRes
import app.resources.StringRes
import app.ui.theme.AppThemeContent
import app.ui2.PremiumLockBanner
import com.callalin.info.DisguiseInfo
import com.callalin.presentation.viewmodels.NewChangeIconViewModel
import kotlinx.coroutines.launch
import org.koin.androidx.compose.koinViewModel

/**
 * Draws a 16dp circle filled with the surface colour, and 2dp of padding leaves a 12dp green
 * circle inside it, so the green dot gets a 2dp ring that sets it off from the icon. The offset
 * moves it 4dp right and 4dp up from where the caller aligns it, so it hangs over that corner.
 */
@Suppress("ModifierParameter")
@Composable
fun SelectedBadge(modifier: Modifier = Modifier) {
    Box(
        modifier = modifier
            .offset(x = 4.dp, y = (-4).dp)
            .size(16.dp)
            .clip(CircleShape)
            .background(MaterialTheme.colorScheme.surface)
            .padding(2.dp)
            .clip(CircleShape)
            .background(Color(0xFF4CAF50)),
        contentAlignment = Alignment.Center,
    ) {
    }
}

@Suppress("ModifierParameter")
@Composable
fun IconItem(iconInfo: DisguiseInfo, isSelected: Boolean, onClick: () -> Unit) {
    // A resource id of 0 means there is no icon, and painterResource cannot load id 0, so such
    // entries fall back to the app logo.
    val hasIcon = iconInfo.appIcon != 0
    val iconPainter = if (hasIcon) {
        painterResource(iconInfo.appIcon)
    } else {
        painterResource(DrawableRes.ic_logo3)
    }

    Column(
        modifier = Modifier.clickable(onClick = onClick),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The badge is aligned TopEnd inside a box sized by the 70dp image, so with its offset it
        // overlaps the image's top-right corner.
        Box(contentAlignment = Alignment.TopStart) {
            Image(
                painter = iconPainter,
                contentDescription = iconInfo.appName,
                modifier = Modifier
                    .size(70.dp)
                    .clip(RoundedCornerShape(16.dp)),
                contentScale = ContentScale.Fit,
            )
            // Only the selected entry composes the badge, so unselected items have no overlay at
            // all.
            if (isSelected) {
                SelectedBadge(Modifier.align(Alignment.TopEnd))
            }
        }

        Spacer(modifier = Modifier.height(10.dp))

        Text(
            text = iconInfo.appName,
            fontSize = 14.sp,
            fontWeight = FontWeight.Medium,
            textAlign = TextAlign.Center,
            maxLines = 2,
            color = MaterialTheme.colorScheme.onSurface,
        )
    }
}

/**
 * The grid is lazy and scrolls on its own, so the caller must not place it inside another
 * vertically scrolling container without a bounded height.
 */
@Composable
fun IconGrid(
    icons: List<DisguiseInfo>,
    currentIconComponent: String?,
    onIconClick: (DisguiseInfo) -> Unit,
) {
    LazyVerticalGrid(
        columns = GridCells.Fixed(3),
        modifier = Modifier.fillMaxWidth(),
        contentPadding = PaddingValues(vertical = 8.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp),
        horizontalArrangement = Arrangement.spacedBy(16.dp),
    ) {
        // Each item is keyed by componentName, so Compose tracks items by identity if the list
        // changes. The keys must be unique, because a lazy grid throws on duplicate keys.
        items(
            count = icons.size,
            key = { index -> icons[index].componentName },
            contentType = { null },
        ) { index ->
            val iconInfo = icons[index]
            // A null currentIconComponent marks nothing as selected unless an entry's
            // componentName is itself null.
            val isSelected = iconInfo.componentName == currentIconComponent
            IconItem(
                iconInfo = iconInfo,
                isSelected = isSelected,
                onClick = { onIconClick(iconInfo) },
            )
        }
    }
}

/**
 * Reading value during composition subscribes the caller, so the dialog block recomposes whenever
 * updatePending changes the state.
 */
private fun MutableState<DisguiseInfo?>.pendingIconState(): DisguiseInfo? = value

private fun MutableState<DisguiseInfo?>.updatePending(newValue: DisguiseInfo?) {
    value = newValue
}

@Composable
fun SectionTitle(title: String) {
    Text(
        text = title,
        fontSize = 16.sp,
        fontWeight = FontWeight.Medium,
        color = MaterialTheme.colorScheme.onSurface,
        modifier = Modifier.padding(start = 4.dp),
    )
}

@Suppress("ModifierParameter")
@Composable
fun ChangeIconScreen(
    viewModel: NewChangeIconViewModel = koinViewModel(),
    onNavigateBack: () -> Unit,
    onChangeSuccess: () -> Unit,
) {
    // Every new uiState emitted by the view model recomposes the screen with the new loading flag,
    // icon list and current component.
    val uiState by viewModel.uiState.collectAsState()
    val context = LocalContext.current
    val pendingIcon = remember { mutableStateOf<DisguiseInfo?>(null) }
    // This scope is tied to this composition, so work launched in it is cancelled once the screen
    // leaves composition.
    val clickScope = rememberCoroutineScope()

    // The Unit key runs loadIcons once each time the screen enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) {
        viewModel.loadIcons(context)
    }

    AppThemeContent {
        Scaffold(
            topBar = {
                TopAppBar(
                    title = {
                        Text(
                            text = stringResource(StringRes.change_icon_compose),
                            fontSize = 17.sp,
                            fontWeight = FontWeight.SemiBold,
                        )
                    },
                    navigationIcon = {
                        IconButton(onClick = onNavigateBack) {
                            Image(
                                painter = painterResource(DrawableRes.ic_back),
                                contentDescription = "Back",
                                modifier = Modifier.size(24.dp),
                            )
                        }
                    },
                    colors = TopAppBarDefaults.topAppBarColors(
                        containerColor = MaterialTheme.colorScheme.surface,
                        titleContentColor = MaterialTheme.colorScheme.onSurface,
                    ),
                )
            },
        ) { paddingValues ->
            if (uiState.isLoading) {
                // While loading, only the spinner is composed, so the grid and its click handling
                // do not exist and no icon can be picked.
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(paddingValues),
                    contentAlignment = Alignment.Center,
                ) {
                    CircularProgressIndicator()
                }
            } else {
                // Besides the scaffold padding, the content is padded 20dp on each side and 16dp
                // on top.
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(paddingValues)
                        .padding(horizontal = 20.dp)
                        .padding(top = 16.dp),
                    horizontalAlignment = Alignment.Start,
                ) {
                    PremiumLockBanner.showBanner()

                    Spacer(modifier = Modifier.height(16.dp))

                    SectionTitle(stringResource(StringRes.available_icons))

                    Spacer(modifier = Modifier.height(16.dp))

                    // A tap opens the dialog only when the context is an Activity and checkPremium
                    // returns true for it. The && short-circuits, so checkPremium is never called
                    // with a non-Activity context. In every other case the tap does nothing here.
                    IconGrid(
                        icons = uiState.availableIcons,
                        currentIconComponent = uiState.currentIconComponent,
                        onIconClick = { iconInfo ->
                            val activity = context
                            if (activity is Activity && viewModel.checkPremium(activity)) {
                                // Setting a non-null entry makes the block at the end of the
                                // screen compose the confirmation dialog for it.
                                pendingIcon.updatePending(iconInfo)
                            }
                        },
                    )
                }
            }
        }
    }

    // The dialog sits outside AppThemeContent, so it takes the theme of whatever encloses this screen.
    // Reading the state here makes the dialog appear when a click sets it and disappear when it is
    // cleared.
    pendingIcon.pendingIconState()?.let { icon ->
        AlertDialog(
            onDismissRequest = { pendingIcon.updatePending(null) },
            confirmButton = {
                TextButton(
                    onClick = {
                        viewModel.selectIcon(context, icon) {
                            // The success callback is launched in the screen's scope rather than
                            // called directly. If it fires after the screen has left composition,
                            // the cancelled scope does not run it.
                            clickScope.launch {
                                onChangeSuccess()
                            }
                        }
                        pendingIcon.updatePending(null)
                    },
                ) {
                    // Confirming hands the captured icon to selectIcon and then clears pendingIcon
                    // straight away. The dialog therefore closes without waiting for the
                    // selectIcon callback.
                    Text(text = stringResource(StringRes.yes_compose))
                }
            },
            dismissButton = {
                TextButton(onClick = { pendingIcon.updatePending(null) }) {
                    // Declining only clears the pending entry and does not touch the view model,
                    // the same as dismissing the dialog from outside.
                    Text(text = stringResource(StringRes.no_compose))
                }
            },
            icon = {
                Image(
                    painter = painterResource(if (icon.appIcon != 0) icon.appIcon else DrawableRes.ic_logo3),
                    contentDescription = null,
                    modifier = Modifier
                        .size(40.dp)
                        .clip(RoundedCornerShape(8.dp)),
                    contentScale = ContentScale.Fit,
                )
            },
            title = {
                Text(text = stringResource(StringRes.change_icon_compose))
            },
            text = {
                Text(
                    text = stringResource(StringRes.sure_change_to_name_compose, icon.appName),
                )
            },
        )
    }
}
