/*
 * Two small status badges are drawn with colours from the dashboard colour set in
 * LocalDashboardColors. countChip is a pill holding an icon and "count label" text, and its single
 * done flag picks completed or pending colours and icon. labelChip is an icon-only circle whose
 * icon, tint and background are chosen from a TaskStatus. The two are independent and share no
 * state beyond that colour set.
 */
package com.callalin.presentation.screens.discover

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.Schedule
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import ce.TaskStatus
import app.ui.theme.Dimens
import app.ui.theme.LocalDashboardColors

// Pill showing "<count> <label>", coloured as completed or pending.
@Composable
fun countChip(
    count: Int,
    label: String,
    done: Boolean,
    modifier: Modifier = Modifier,
) {
    // Background comes before padding, so the fill covers the padded area. CircleShape on a row
    // wider than tall gives rounded ends, such as green-style completed fill when done is true.
    Row(
        modifier = modifier
            .background(
                if (done) LocalDashboardColors.current.statusCompletedContainer
                else LocalDashboardColors.current.statusTodoContainer,
                CircleShape,
            )
            .padding(Dimens.inset8, Dimens.inset4),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // With a null contentDescription, accessibility services read only the text beside the
        // icon.
        Icon(
            imageVector = if (done) Icons.Default.CheckCircle else Icons.Default.Schedule,
            contentDescription = null,
            modifier = Modifier.size(Dimens.width16),
            tint = if (done) LocalDashboardColors.current.statusCompletedContent
            else LocalDashboardColors.current.statusTodoContent,
        )
        Spacer(modifier = Modifier.width(Dimens.spacing4))
        // Count is printed as is, with no plural or number formatting: count 3 and label "tasks"
        // give "3 tasks", and 0 gives "0 tasks".
        Text(
            text = "$count $label",
            style = MaterialTheme.typography.labelMedium,
            color = if (done) LocalDashboardColors.current.statusCompletedContent
            else LocalDashboardColors.current.statusTodoContent,
            fontWeight = FontWeight.Medium,
        )
    }
}

@Composable
fun labelChip(
    status: TaskStatus,
    modifier: Modifier = Modifier,
) {
    val picker = LocalDashboardColors.current
    val icon: ImageVector
    val tint: Color
    val background: Color
    // Each branch assigns all three vals, which Kotlin requires before they are read below.
    when (status) {
        TaskStatus.DONE -> {
            icon = Icons.Default.CheckCircle
            tint = picker.taskStatusDoneTint
            background = picker.taskStatusDoneContainer
        }
        TaskStatus.TODO -> {
            icon = Icons.Default.Schedule
            tint = picker.taskStatusTodoTint
            background = picker.taskStatusTodoContainer
        }
        TaskStatus.PARTIAL -> {
            icon = Icons.Default.Info
            tint = picker.taskStatusPartialTint
            background = picker.taskStatusPartialContainer
        }
    }
    // Fixed-size circle with the icon centred, so the badge keeps one footprint for every status.
    Box(
        modifier = modifier
            .size(Dimens.height32)
            .background(background, CircleShape),
        contentAlignment = Alignment.Center,
    ) {
        // The description is the raw enum name, for example "PARTIAL", not localized text.
        Icon(
            imageVector = icon,
            contentDescription = status.name,
            modifier = Modifier.size(Dimens.inset16),
            tint = tint,
        )
    }
}
