/*
 * Builds a transparent top app bar that slides and fades in from above, with a round translucent
 * back button and optional edit, sort and grid/list actions. It also builds a separate fading dark
 * gradient band that sits behind the bar. TopAppBar owns the overflow menu's open flag and hands
 * it, with a setter lambda, to ViewModeActions. ViewModeActions picks which buttons and menu
 * entries appear by which callbacks are non-null. CircleIconButton gives every action the same
 * circular look. FadeVisibility shows the gradient with its own fade, so callers show or hide the
 * bar and the band through separate visible flags.
 */
package app.ui

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Sort
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.res.stringResource
import app.resources.StringRes
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.directory.ui.ComposableSingletons

/**
 * The white title and icons rely on the black overlays below, at 15% and 30% alpha, for a darker
 * backdrop.
 */
val titleColor = Color.White
val containerColor = Color.White
/**
 * Used only as the fill of each round button in this file.
 */
private val overlayLight = Color.Black.copy(alpha = 0.15f)
/**
 * Top colour of the gradient in getAnimatedBackground.
 */
val overlayDark = Color.Black.copy(alpha = 0.3f)
val transparentColor = Color.Transparent
val baseIconColor = Color.White

@Composable
fun CircleIconButton(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    content: @Composable () -> Unit
) {
    // Modifier order matters here. Size, then clip, makes a 36dp circle, and background after clip
    // fills it round. Clickable before padding makes the whole circle the touch target. The 8dp
    // padding leaves 36 - 2×8 = 20dp for the content.
    Box(
        modifier = modifier
            .size(36.dp)
            .clip(CircleShape)
            .background(overlayLight)
            .clickable(onClick = onClick)
            .padding(8.dp),
        contentAlignment = Alignment.Center,
    ) {
        content()
    }
}

@Composable
fun TopAppBar(
    title: String,
    onBackClick: () -> Unit,
    onMenuClick: () -> Unit,
    modifier: Modifier = Modifier,
    onEditClick: (() -> Unit)? = null,
    onSortClick: (() -> Unit)? = null,
    onViewModeClick: (() -> Unit)? = null,
    isGridView: Boolean = false,
    visible: Boolean = true
) {
    AnimatedVisibility(
        visible = visible,
        modifier = modifier,
        enter = slideInVertically(initialOffsetY = { -it }) + fadeIn(),
        exit = slideOutVertically(targetOffsetY = { -it }) + fadeOut()
    ) {
        // This flag lives inside the AnimatedVisibility content, so it is forgotten when the bar
        // fully exits and starts closed each time the bar re-enters. ViewModeActions holds no
        // state and changes it only through onMenuExpandedChange.
        var isMenuExpanded by remember { mutableStateOf(false) }
        CenterAlignedTopAppBar(
            title = {
                Text(
                    text = title,
                    color = titleColor,
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Normal
                )
            },
            modifier = Modifier.padding(top = 4.dp),
            navigationIcon = {
                Box(
                    modifier = Modifier.padding(start = 8.dp),
                    contentAlignment = Alignment.TopStart,
                ) {
                    CircleIconButton(
                        onClick = onBackClick,
                        content = ComposableSingletons.lambdaBackIcon,
                    )
                }
            },
            actions = {
                ViewModeActions(
                    onEditClick = onEditClick,
                    onSortClick = onSortClick,
                    onViewModeClick = onViewModeClick,
                    onMenuClick = onMenuClick,
                    isMenuExpanded = isMenuExpanded,
                    onMenuExpandedChange = { isMenuExpanded = it },
                    isGridView = isGridView
                )
            },
            colors = TopAppBarDefaults.centerAlignedTopAppBarColors(
                containerColor = Color.Transparent
            ),
        )
    }
}

@Composable
fun FadeVisibility(
    modifier: Modifier = Modifier,
    visible: Boolean = true
) {
    // Unlike TopAppBar this only fades and has no slide; the content is the gradient lambda from
    // TopBarComposables.
    AnimatedVisibility(
        visible = visible,
        modifier = modifier,
        enter = fadeIn(),
        exit = fadeOut(),
        content = TopBarComposables.getAnimatedBackground()
    )
}

/**
 * The top bar's actions: an edit button when onEditClick is given, and an overflow button whose
 * menu holds the sort entry and the grid/list switch (each only when its callback is given).
 */
@Composable
fun ViewModeActions(
    onEditClick: (() -> Unit)?,
    onSortClick: (() -> Unit)?,
    onViewModeClick: (() -> Unit)?,
    onMenuClick: () -> Unit,
    isMenuExpanded: Boolean,
    onMenuExpandedChange: (Boolean) -> Unit,
    isGridView: Boolean
) {
    // The edit button appears only when its callback is given, and always before the overflow
    // button.
    if (onEditClick != null) {
        CircleIconButton(onClick = onEditClick) {
            Icon(Icons.Filled.Edit, contentDescription = null, tint = baseIconColor)
        }
    }
    Box(modifier = Modifier.padding(horizontal = 8.dp)) {
        // onMenuClick runs on every tap, whether the menu is opening or closing, before the flag
        // flips.
        CircleIconButton(onClick = {
            onMenuClick()
            onMenuExpandedChange(!isMenuExpanded)
        }) {
            Icon(Icons.Filled.MoreVert, contentDescription = null, tint = baseIconColor)
        }
        // Dismissing by tapping outside or pressing back only closes the menu; onMenuClick is not
        // called.
        DropdownMenu(expanded = isMenuExpanded, onDismissRequest = { onMenuExpandedChange(false) }) {
            if (onSortClick != null) {
                DropdownMenuItem(
                    text = { Text(stringResource(StringRes.sort)) },
                    leadingIcon = { Icon(Icons.AutoMirrored.Filled.Sort, contentDescription = null) },
                    onClick = {
                        onMenuExpandedChange(false)
                        onSortClick()
                    }
                )
            }
            if (onViewModeClick != null) {
                // Offers the other mode: a grid shows the list entry and the other way round.
                DropdownMenuItem(
                    text = { ViewModeLabelContent(!isGridView).draw() },
                    leadingIcon = { ViewModeIconContent(!isGridView).draw() },
                    onClick = {
                        onMenuExpandedChange(false)
                        onViewModeClick()
                    }
                )
            }
        }
    }
}

/** Slot contents of the top bar. */
object TopBarComposables {
    /**
     * Returns the same lambda that TopAppBar uses as its back button content.
     */
    fun getBackIcon(): @Composable () -> Unit = ComposableSingletons.lambdaBackIcon

    /** A dark band fading to transparent behind the top bar, so white icons stay readable. */
    fun getAnimatedBackground(): @Composable AnimatedVisibilityScope.() -> Unit = {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(96.dp)
                .background(Brush.verticalGradient(listOf(overlayDark, transparentColor)))
        )
    }
}
