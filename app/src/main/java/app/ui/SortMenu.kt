/*
 * Renders a sort menu as a titled column of divided rows, one per sort category. Each row gets a
 * check mark when its category matches the current sortMode, plus a direction arrow. A row's click
 * works out the next mode integer from the current one and hands it to onSortModeSelected. The
 * caller owns the mode and must recompose with the new value for the check and arrow to move.
 * showFileCount decides which row fills the third slot.
 */
package app.ui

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
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.ArrowDownward
import androidx.compose.material.icons.outlined.ArrowUpward
import androidx.compose.material.icons.outlined.Check
import androidx.compose.material3.Divider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.helper.FileSorter
import app.resources.StringRes

// Sort modes come in pairs per category; picking the active category flips its direction.
@Composable
fun SortMenu(
    showFileCount: Boolean = false,
    sortMode: Int,
    onSortModeSelected: (Int) -> Unit,
    onCustomOrder: (() -> Unit)? = null,
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            stringResource(StringRes.sort),
            modifier = Modifier.padding(vertical = 16.dp),
            style = MaterialTheme.typography.titleMedium
        )
        Divider()

        // The name category uses modes 0 and 1, and the row's ascending flag is true only for 1.
        SortMenuItem(
            stringResource(StringRes.sort_by_name),
            FileSorter.isNameSort(sortMode),
            sortMode == 1,
            {
                // Tapping the active name row toggles between 0 and 1. Coming from any other
                // category it selects 0, so mode 3 becomes 0.
                if (FileSorter.isNameSort(sortMode)) {
                    onSortModeSelected(
                        if (sortMode == 0) 1 else 0
                    )
                } else {
                    onSortModeSelected(0)
                }
            }
        )
        Divider()
        SortMenuItem(
            stringResource(StringRes.sort_by_date),
            FileSorter.isCreatedSort(sortMode),
            sortMode == 3,
            {
                // The date row toggles between 2 and 3, but entering from another category picks
                // 3, unlike the name row, which starts at 0.
                if (FileSorter.isCreatedSort(sortMode)) {
                    onSortModeSelected(
                        if (sortMode == 2) 3
                        else 2
                    )
                } else {
                    onSortModeSelected(3)
                }
            }
        )

        Divider()

        // showFileCount swaps the size row for a file-count row in the same slot, so only one of
        // the two ever appears.
        if (showFileCount) {
            SortMenuItem(
                stringResource(StringRes.sort_by_file_count),
                FileSorter.isTypeSort(sortMode),
                sortMode == 7,
                {
                    // The file-count row is tested with isTypeSort; it toggles between 6 and 7 and
                    // enters at 7.
                    if (FileSorter.isTypeSort(sortMode)) {
                        onSortModeSelected(
                            if (sortMode == 6) 7
                            else 6
                        )
                    } else {
                        onSortModeSelected(7)
                    }
                }
            )
        } else {
            SortMenuItem(
                stringResource(StringRes.sort_by_size),
                FileSorter.isSizeSort(sortMode),
                sortMode == 5,
                {
                    // The size row toggles between 4 and 5 and enters at 5, so a tap from mode 0
                    // yields 5.
                    if (FileSorter.isSizeSort(sortMode)) {
                        onSortModeSelected(
                            if (sortMode == 4) 5
                            else 4
                        )
                    } else {
                        onSortModeSelected(5)
                    }
                }
            )
        }

        Divider()

        // Ascending is always false here, so the selected row shows the up arrow. When
        // onCustomOrder is given, invoke() returns Unit, which is non-null, so the elvis fallback
        // is skipped and mode 8 is not sent. Only a null callback sends 8.
        SortMenuItem(
            stringResource(StringRes.sort_custom_order),
            FileSorter.isModifiedSort(sortMode),
            false,
            { onCustomOrder?.invoke() ?: onSortModeSelected(8) }
        )

        Spacer(Modifier.height(16.dp))
    }
}

/**
 * When the row is not selected, a spacer as wide as the check icon takes its place, so titles stay
 * aligned either way.
 */
@Composable
private fun SortMenuItem(
    title: String,
    isSelected: Boolean,
    ascending: Boolean,
    onClick: () -> Unit
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(vertical = 16.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        if (isSelected) {
            Icon(
                imageVector = Icons.Outlined.Check,
                contentDescription = null,
                modifier = Modifier.size(24.dp),
                tint = MaterialTheme.colorScheme.primary
            )
        } else {
            Spacer(Modifier.width(24.dp))
        }
        Spacer(Modifier.width(16.dp))
        // Weight 1f lets the title take the remaining width, which pushes the arrow to the row's
        // end.
        Text(
            text = title,
            modifier = Modifier.weight(1f),
            style = MaterialTheme.typography.bodyLarge
        )
        // When ascending is true the row draws ArrowDownward, and when it is false it draws
        // ArrowUpward. Unselected rows show no arrow.
        if (isSelected) {
            Icon(
                if (ascending) Icons.Outlined.ArrowDownward else Icons.Outlined.ArrowUpward,
                contentDescription = null,
                modifier = Modifier.size(24.dp),
                tint = Color.Gray
            )
        }
    }
}
