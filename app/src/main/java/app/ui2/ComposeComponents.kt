/*
 * Draws the building blocks of the lock and security settings screens: cards, a banner, two kinds
 * of rows and a confirmation dialog. All of them are stateless. Each row shows the values it is
 * given and reports taps through callbacks, so the caller must feed the new state back before
 * anything visibly changes. ContentCard is only another entry point to SettingsCard.
 * ConfirmDialog.showDialog stays on screen for as long as the caller keeps composing it.
 */
package app.ui2

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material.icons.outlined.Info
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

/**
 * The cards, rows and banner the lock and security settings screens are built from.
 */
object ComposeComponents {

    /** A rounded surface card holding a group of setting rows. */
    @Composable
    fun SettingsCard(
        modifier: Modifier = Modifier,
        content: @Composable ColumnScope.() -> Unit,
    ) {
        // The caller's modifier comes first and fillMaxWidth is added after it, so the card always
        // spans the available width.
        Card(
            modifier = modifier.fillMaxWidth(),
            shape = RoundedCornerShape(16.dp),
            colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
        ) {
            // The caller's lambda runs as this Column's content, so rows stack vertically and can
            // use ColumnScope modifiers such as weight.
            Column(content = content)
        }
    }

    /** Same card as SettingsCard, for the screens that call it a content card. */
    @Composable
    fun ContentCard(
        modifier: Modifier = Modifier,
        content: @Composable ColumnScope.() -> Unit,
    ) {
        // Any change to SettingsCard changes every ContentCard too.
        SettingsCard(modifier = modifier, content = content)
    }

    /** An information banner in the primary container colour. */
    @Composable
    fun PrimaryBanner(
        message: String,
        modifier: Modifier = Modifier,
    ) {
        // clip comes before background so the colour is drawn with rounded corners. padding comes
        // after it so the colour also fills the 16 dp inner margin.
        Row(
            modifier = modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(12.dp))
                .background(MaterialTheme.colorScheme.primaryContainer)
                .padding(16.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Icon(
                imageVector = Icons.Outlined.Info,
                contentDescription = null,
                tint = MaterialTheme.colorScheme.onPrimaryContainer,
            )
            Spacer(Modifier.width(12.dp))
            Text(
                text = message,
                style = MaterialTheme.typography.bodyMedium,
                color = MaterialTheme.colorScheme.onPrimaryContainer,
            )
        }
    }

    /**
     * A row that opens something: title, optional subtitle, optional trailing text and an arrow,
     * or, when hasSwitch is given, a switch showing that state whose toggle calls onClick. A
     * disabled row is dimmed and does not react.
     */
    @Composable
    fun ClickableListItem(
        title: String,
        onClick: () -> Unit,
        modifier: Modifier = Modifier,
        subtitle: String? = null,
        subtitleColor: Color = Color.Unspecified,
        trailingText: String? = null,
        trailingColor: Color = Color.Unspecified,
        enabled: Boolean = true,
        showDivider: Boolean = false,
        hasSwitch: Boolean? = null,
    ) {
        Column(modifier = modifier.fillMaxWidth()) {
            // clickable comes before padding, so the whole padded row takes the tap. alpha dims
            // everything drawn inside the row, and only the row, not the divider. enabled = false
            // turns off the tap and, below, the switch as well.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable(enabled = enabled, onClick = onClick)
                    .alpha(if (enabled) 1f else 0.5f)
                    .padding(horizontal = 16.dp, vertical = 14.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Column(
                    modifier = Modifier.weight(1f),
                    verticalArrangement = Arrangement.spacedBy(2.dp),
                ) {
                    Text(
                        text = title,
                        style = MaterialTheme.typography.bodyLarge.copy(fontWeight = FontWeight.Medium),
                        color = MaterialTheme.colorScheme.onSurface,
                    )
                    // Only null hides the subtitle; an empty string still adds a line and its 2 dp
                    // spacing.
                    if (subtitle != null) {
                        Text(
                            text = subtitle,
                            style = MaterialTheme.typography.bodySmall,
                            color = if (subtitleColor == Color.Unspecified) {
                                MaterialTheme.colorScheme.onSurfaceVariant
                            } else {
                                subtitleColor
                            },
                        )
                    }
                }
                // The 4 dp spacer is added only with trailing text, keeping it off the arrow or
                // switch.
                if (trailingText != null) {
                    Text(
                        text = trailingText,
                        style = MaterialTheme.typography.bodyMedium,
                        color = if (trailingColor == Color.Unspecified) {
                            MaterialTheme.colorScheme.onSurfaceVariant
                        } else {
                            trailingColor
                        },
                    )
                    Spacer(Modifier.width(4.dp))
                }
                // null shows the arrow; true or false shows a switch in that state. The switch
                // ignores the new value it is given and calls onClick, the same callback as a row
                // tap, so the caller must flip its own state. With hasSwitch = false, a toggle
                // calls onClick and the switch stays off until the caller passes true.
                if (hasSwitch != null) {
                    Switch(checked = hasSwitch, onCheckedChange = { onClick() }, enabled = enabled)
                } else {
                    Icon(
                        imageVector = Icons.AutoMirrored.Filled.KeyboardArrowRight,
                        contentDescription = null,
                        tint = MaterialTheme.colorScheme.onSurfaceVariant,
                    )
                }
            }
            // The divider is inset 16 dp on both sides and drawn at 20% of the outline-variant
            // alpha, below the row and outside its dimming.
            if (showDivider) {
                HorizontalDivider(
                    modifier = Modifier.padding(horizontal = 16.dp),
                    color = MaterialTheme.colorScheme.outlineVariant.copy(alpha = 0.2f),
                )
            }
        }
    }

    /** A row with a title, optional subtitle and a switch; tapping the row toggles the switch. */
    @Composable
    fun SwitchListItem(
        title: String,
        checked: Boolean,
        onCheckedChange: (Boolean) -> Unit,
        modifier: Modifier = Modifier,
        subtitle: String? = null,
        enabled: Boolean = true,
    ) {
        // A tap on the row sends the opposite of checked, and a tap on the switch sends the
        // switch's new value. Both give the same result, e.g. checked = true gives false. When
        // disabled, both are off.
        Row(
            modifier = modifier
                .fillMaxWidth()
                .clickable(enabled = enabled) { onCheckedChange(!checked) }
                .padding(horizontal = 16.dp, vertical = 12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(2.dp),
            ) {
                Text(
                    text = title,
                    style = MaterialTheme.typography.bodyLarge.copy(fontWeight = FontWeight.Medium),
                    color = MaterialTheme.colorScheme.onSurface,
                )
                if (subtitle != null) {
                    Text(
                        text = subtitle,
                        style = MaterialTheme.typography.bodySmall,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                    )
                }
            }
            // Keeps 12 dp between a long title or subtitle and the switch.
            Spacer(Modifier.width(12.dp))
            Switch(checked = checked, onCheckedChange = onCheckedChange, enabled = enabled)
        }
    }
}

/** The two-button confirmation dialog of the lock screens. */
object ConfirmDialog {

    /**
     * Back presses and taps outside the dialog call onDismiss, the same as the dismiss button. The
     * confirm text uses the error colour, marking it as the destructive choice.
     */
    @Composable
    fun showDialog(
        title: String,
        description: String,
        onConfirm: () -> Unit,
        onDismiss: () -> Unit,
        confirmButtonText: String,
        dismissButtonText: String,
    ) {
        AlertDialog(
            onDismissRequest = onDismiss,
            title = { Text(text = title) },
            text = { Text(text = description) },
            confirmButton = {
                TextButton(onClick = onConfirm) {
                    Text(text = confirmButtonText, color = MaterialTheme.colorScheme.error)
                }
            },
            dismissButton = {
                TextButton(onClick = onDismiss) { Text(text = dismissButtonText) }
            },
        )
    }
}
