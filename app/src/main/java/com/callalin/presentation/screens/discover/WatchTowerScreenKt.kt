/*
 * Draws one task category as a collapsible card: a header row that shows a done/total counter, and
 * the category's tasks listed below it. The composable keeps no state of its own. Whether it is
 * open comes from category.isExpanded, and a header tap only calls onHeaderClick, so the caller
 * must supply an updated category for the section to open or close. Each task's id is compared
 * with selectedTaskId and highlightedTaskId, so only the matching TaskItem gets the badge value or
 * the highlight.
 */
package com.callalin.presentation.screens.discover

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ExpandLess
import androidx.compose.material.icons.filled.ExpandMore
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.surfaceColorAtElevation
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import ce.TaskCategory
import ce.TaskId
import ce.TaskStatus
import app.resources.StringRes
import app.ui.theme.Dimens

// Expandable task category: a clickable header with progress counter, and the list of tasks when expanded.
@Composable
fun TaskCategorySection(
    category: TaskCategory,
    onHeaderClick: () -> Unit,
    selectedTaskId: TaskId?,
    selectedValue: Int?,
    highlightedTaskId: TaskId?,
    onTaskClick: (TaskId) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Clipping the outer column to rounded corners also cuts the header tint and the expanded list
    // background to the same outline.
    Column(
        modifier =
            modifier
                .clip(RoundedCornerShape(Dimens.inset8)),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Category header
        Row(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .background(MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.3f))
                    .clickable(onClick = onHeaderClick)
                    .padding(horizontal = Dimens.inset16, vertical = Dimens.inset8),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // This left group holds the icon and title. SpaceBetween on the parent row pushes it
            // to the start and the counter group to the end.
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The content description is null because the title text beside it already names
                // the category. The icon is drawn two dp smaller than Dimens.width20.
                Icon(
                    imageVector = category.icon,
                    contentDescription = null,
                    modifier = Modifier.size(Dimens.width20 - 2.dp),
                    tint = MaterialTheme.colorScheme.onSurface,
                )
                Spacer(modifier = Modifier.width(Dimens.spacing8))
                Text(
                    text = stringResource(category.titleRes),
                    color = MaterialTheme.colorScheme.onSurface,
                    fontWeight = FontWeight.SemiBold,
                    style = MaterialTheme.typography.titleSmall,
                )
            }
            // The right group holds the progress pill and the expand arrow.
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The counter is shown in the primary color only when category.allDone is true;
                // otherwise it uses the muted onSurfaceVariant.
                val textColor =
                    if (category.allDone) {
                        MaterialTheme.colorScheme.primary
                    } else {
                        MaterialTheme.colorScheme.onSurfaceVariant
                    }
                // Counts the tasks whose status is DONE over the size of the list. For example,
                // three tasks with two done read "2/3", and an empty category reads "0/0". The
                // count is recomputed on every recomposition.
                Text(
                    text = "${category.tasks.count { it.status == TaskStatus.DONE }}/${category.tasks.size}",
                    modifier =
                        Modifier
                            .background(
                                MaterialTheme.colorScheme.secondaryContainer
                                    .copy(alpha = 0.2f),
                                CircleShape,
                            )
                            .padding(
                                horizontal = Dimens.inset8,
                                vertical = Dimens.inset2,
                            ),
                    color = textColor,
                    fontWeight = FontWeight.Medium,
                    style = MaterialTheme.typography.labelSmall,
                )
                Spacer(modifier = Modifier.width(Dimens.spacing8))
                // The arrow and its description both follow isExpanded. An open section shows
                // ExpandLess with the collapse label, and a closed one shows ExpandMore with the
                // expand label.
                val expandIcon =
                    if (category.isExpanded) {
                        Icons.Default.ExpandLess
                    } else {
                        Icons.Default.ExpandMore
                    }
                val expandDescription =
                    if (category.isExpanded) {
                        stringResource(StringRes.collapse_category)
                    } else {
                        stringResource(StringRes.expand_category)
                    }
                // This icon has no click handler of its own; a tap anywhere on the header row, the
                // arrow included, goes to onHeaderClick.
                Icon(
                    imageVector = expandIcon,
                    contentDescription = expandDescription,
                    tint = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            }
        }

        // Tasks (when expanded)
        AnimatedVisibility(visible = category.isExpanded) {
            // AnimatedVisibility animates the list in and out as isExpanded changes, and it drops
            // the list from composition once it is fully hidden.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(MaterialTheme.colorScheme.surfaceColorAtElevation(1.dp)),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // The full-width divider separates the header from the list. It is more opaque
                // (0.5) than the dividers between tasks (0.3).
                HorizontalDivider(
                    thickness = 1.dp,
                    color = MaterialTheme.colorScheme.outlineVariant.copy(alpha = 0.5f)
                )

                // Every item receives selectedTaskId, but only the task whose id equals it
                // receives selectedValue as its badge; all others get null. The highlight is
                // checked on its own, so one task can be both selected and highlighted.
                category.tasks.forEachIndexed { index, task ->
                    TaskItem(
                        task = task,
                        selectedTaskId = selectedTaskId,
                        badgeValue = if (task.id == selectedTaskId) selectedValue else null,
                        isHighlighted = task.id == highlightedTaskId,
                        onClick = { onTaskClick(task.id) }
                    )

                    // Divider (sauf après le dernier élément)
                    if (index < category.tasks.size - 1) {
                        // The start padding (inset24 + inset8 + spacing16) indents the separators
                        // between tasks. With three tasks, only indices 0 and 1 pass the check,
                        // which gives two separators.
                        HorizontalDivider(
                            modifier = Modifier.padding(start = Dimens.inset24 + Dimens.inset8 + Dimens.spacing16),
                            color = MaterialTheme.colorScheme.outlineVariant.copy(alpha = 0.3f)
                        )
                    }
                }

                // Because no divider follows the last task, this spacer alone sets the bottom
                // margin of the expanded list.
                Spacer(modifier = Modifier.height(Dimens.spacing8))
            }
        }
    }
}
