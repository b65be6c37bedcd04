/*
 * Supplies ready-made button content: each value is a RowScope composable lambda that draws a
 * localized 16sp Text, so it fits a Button's content slot.
 */
package app.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp
import app.resources.StringRes

object ButtonLabels {
    /**
     * Each label is an object property, so one lambda instance is created once and shared by every
     * caller.
     */
    val faqLabel: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(StringRes.view_faq), color = MaterialTheme.colorScheme.primary, fontSize = 16.sp)
    }
    val authorizeLabel: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(StringRes.authorize), color = MaterialTheme.colorScheme.primary, fontSize = 16.sp)
    }
    /**
     * Uses onSurfaceVariant rather than primary, so cancel reads as muted next to the other two
     * labels.
     */
    val cancelLabel: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(StringRes.cancel), color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 16.sp)
    }
}
