/*
 * Supplies slot content for a setup-success screen. The two button labels take a RowScope receiver
 * and the card body takes a ColumnScope receiver, so they can only be invoked inside matching
 * scopes such as a Material Button's content row or a Card's column. All text comes from string
 * resources. Each style is copied from the current MaterialTheme typography, with a heavier weight
 * where needed, so the text follows the theme.
 */
package app.lock

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.resources.StringRes

internal object SetupSuccessComposables {

    /**
     * The fixed 17.sp overrides the style's size. With no colour set, Text uses the style's colour
     * or, if that is unspecified, the surrounding LocalContentColor.
     */
    val changeIconButton: @Composable RowScope.() -> Unit = {
        val baseTextStyle = MaterialTheme.typography.labelLarge.copy(fontWeight = FontWeight.Medium)
        Text(
            text = stringResource(StringRes.setup_success_button_change_icon),
            style = baseTextStyle,
            fontSize = 17.sp,
        )
    }

    /**
     * This reuses the same Medium-weight base as the change-icon label but keeps the theme's font
     * size. It forces the primary colour, so it reads as a text button whatever container it sits
     * in.
     */
    val skipButton: @Composable RowScope.() -> Unit = {
        val baseTextStyle = MaterialTheme.typography.labelLarge.copy(fontWeight = FontWeight.Medium)
        Text(
            text = stringResource(StringRes.setup_success_button_skip),
            color = MaterialTheme.colorScheme.primary,
            style = baseTextStyle,
        )
    }

    /**
     * Both texts use onPrimaryContainer at 0.8 alpha, which matches content drawn on a
     * primaryContainer surface.
     */
    val nextStepCard: @Composable ColumnScope.() -> Unit = {
        val titleStyle = MaterialTheme.typography.titleMedium.copy(
            fontWeight = FontWeight.SemiBold,
        )
        val descriptionStyle = MaterialTheme.typography.bodyMedium
        Column(
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 20.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            // spacedBy only inserts gaps between children, so with the single title it adds no
            // space.
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                Text(
                    text = stringResource(StringRes.setup_success_next_step_title),
                    color = MaterialTheme.colorScheme.onPrimaryContainer.copy(alpha = 0.8f),
                    style = titleStyle,
                )
            }
            // The column's 8.dp spacing places this description below the title row, left-aligned.
            Text(
                text = stringResource(StringRes.setup_success_next_step_description),
                color = MaterialTheme.colorScheme.onPrimaryContainer.copy(alpha = 0.8f),
                textAlign = TextAlign.Start,
                style = descriptionStyle,
            )
        }
    }
}
