/*
 * Lays out a single full-width row with a small icon and a localized heading, taking colors and
 * text style from the current Material theme.
 */
package com.callalin.presentation.screens.discover

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.List
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import app.resources.StringRes
import app.ui.theme.Dimens

// Header row of the security task list: list icon followed by the title.
@Composable
fun TaskListTitleRow(
    modifier: Modifier = Modifier,
) {
    // The caller's modifier comes first in the chain, so full width and vertical padding are added
    // after whatever the caller sets; vertical centering lines the icon up with the text.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(vertical = Dimens.inset16),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // A null contentDescription makes accessibility services skip the icon and read only the
        // title beside it.
        Icon(
            imageVector = Icons.Default.List,
            contentDescription = null,
            modifier = Modifier.size(Dimens.width20),
            tint = MaterialTheme.colorScheme.onSurfaceVariant
        )
        // Fixed gap between icon and title, since Start arrangement adds no spacing of its own.
        Spacer(Modifier.width(Dimens.spacing8))
        // Resolved from a string resource, so the title follows the device locale; SemiBold
        // overrides the weight of titleMedium.
        Text(
            text = stringResource(StringRes.security_task_list_title),
            style = MaterialTheme.typography.titleMedium,
            color = MaterialTheme.colorScheme.onSurface,
            fontWeight = FontWeight.SemiBold
        )
    }
}
