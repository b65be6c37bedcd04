/*
 * Shows a dialog that lists badges and a top app bar with no title for the discover screen.
 * showBadgesDialog puts each badge in a lazy list, and BadgeItem draws one row for it. Every row
 * uses the badge status twice: tierColor picks the accent, and LOCKED dims the icon and the name.
 * WatchTowerTopBar stands apart from the dialog. It takes its scroll behavior and actions from the
 * caller.
 */
package com.callalin.presentation.screens.discover

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.TopAppBarScrollBehavior
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.ui.theme.Dimens

@Composable
fun showBadgesDialog(
    badges: List<ce.Badge>,
    onDismissRequest: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Dismissing outside the dialog and tapping the confirm button both call onDismissRequest. The
    // caller keeps the shown or hidden state and must stop composing this dialog when that call
    // fires.
    AlertDialog(
        onDismissRequest = onDismissRequest,
        title = {
            Text("🏆 Badges", fontWeight = FontWeight.Bold)
        },
        text = {
            LazyColumn(modifier = Modifier.heightIn(max = 400.dp)) {
                items(badges) { badge ->
                    BadgeItem(badge)
                }
            }
        },
        confirmButton = {
            Button(onClick = onDismissRequest) {
                Text("Aight nice")
            }
        },
        shape = RoundedCornerShape(Dimens.radius16),
        containerColor = MaterialTheme.colorScheme.surface,
        modifier = modifier
            .padding(horizontal = Dimens.inset16)
    )
}

@Composable
fun BadgeItem(badge: ce.Badge, modifier: Modifier = Modifier) {
    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(vertical = Dimens.inset16),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The circle's size is the sum of two dimens. Its fill is the tier color at 10% alpha, so
        // the full-strength icon stands out against a faint disc of the same hue.
        Box(
            modifier = Modifier
                .size(Dimens.height36 + Dimens.inset4)
                .clip(CircleShape)
                .background(tierColor(badge.status).copy(alpha = 0.1f)),
            contentAlignment = Alignment.Center
        ) {
            // A LOCKED badge gets two cues at once, the neutral onSurfaceVariant tint and half
            // opacity. Every other status shows at full tierColor.
            Icon(
                imageVector = badge.icon,
                contentDescription = badge.name,
                tint = if (badge.status == ce.BadgeStatus.LOCKED)
                    MaterialTheme.colorScheme.onSurfaceVariant
                else
                    tierColor(badge.status),
                modifier = Modifier
                    .size(Dimens.width24)
                    .graphicsLayer(alpha = if (badge.status == ce.BadgeStatus.LOCKED) 0.5f else 1f)
            )
        }

        Spacer(Modifier.width(Dimens.spacing16))

        // weight(1f) gives the text column the width left after the icon and the spacer, so a long
        // description wraps instead of pushing the row wider.
        Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.Top) {
            // The name follows the same LOCKED rule as the icon, so a locked row reads as muted
            // throughout.
            Text(
                text = badge.name,
                fontWeight = FontWeight.Medium,
                style = MaterialTheme.typography.bodyLarge,
                color = if (badge.status == ce.BadgeStatus.LOCKED)
                    MaterialTheme.colorScheme.onSurfaceVariant
                else
                    MaterialTheme.colorScheme.onSurface
            )
            Spacer(Modifier.height(2.dp))
            Text(
                text = badge.description,
                style = MaterialTheme.typography.bodyMedium,
                color = MaterialTheme.colorScheme.onSurfaceVariant
            )
        }
    }
}

@Composable
fun WatchTowerTopBar(
    scrollBehavior: TopAppBarScrollBehavior,
    modifier: Modifier = Modifier,
    actions: @Composable RowScope.() -> Unit = {}
) {
    // The bar switches to scrolledContainerColor only when scrollBehavior reports content scrolled
    // beneath it. For that, the caller must attach the behavior's nestedScrollConnection to the
    // scrolling content.
    val colors = TopAppBarDefaults.topAppBarColors(
        containerColor = MaterialTheme.colorScheme.background,
        scrolledContainerColor = MaterialTheme.colorScheme.surfaceVariant, // on scroll
        titleContentColor = MaterialTheme.colorScheme.onBackground,
        actionIconContentColor = MaterialTheme.colorScheme.onSurfaceVariant
    )

    // The title slot is empty, so the bar shows only the caller's actions and titleContentColor
    // has no text to color.
    TopAppBar(
        title = {},
        actions = actions,
        colors = colors,
        scrollBehavior = scrollBehavior,
        modifier = modifier
    )
}
