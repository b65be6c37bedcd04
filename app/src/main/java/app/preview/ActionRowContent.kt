/*
 * Shows a divider and a row with recover and delete buttons, but only while the item list is
 * non-empty. Each button reads the pager's current page at click time, stores the matching item in
 * the shared pendingItem state and sets its own confirmation flag. The caller passes in all three
 * MutableStates, so the row recovers or deletes nothing itself; it only records which item and
 * which action were chosen.
 */
package app.preview

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.PagerState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Restore
import androidx.compose.material3.Divider
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.resources.StringRes
import components.ActionButton
import com.callalin.provider.domain.HiddenFileInfo

internal class ActionRowContent(
    private val items: List<HiddenFileInfo>,
    private val pagerState: PagerState,
    private val pendingItem: MutableState<HiddenFileInfo?>,
    private val showConfirmRecover: MutableState<Boolean>,
    private val showConfirmDelete: MutableState<Boolean>,
) {
    @Composable
    fun renderActions() {
        // An empty list draws nothing at all, divider included.
        if (items.isNotEmpty()) {
            Divider(color = MaterialTheme.colorScheme.outlineVariant)
            Row(
                    modifier = Modifier.fillMaxWidth().padding(vertical = 8.dp),
                    horizontalArrangement = Arrangement.SpaceEvenly,
                    verticalAlignment = Alignment.CenterVertically
            ) {
                // getOrNull guards a page index past the end: with 3 items and currentPage 5,
                // pendingItem becomes null yet showConfirmRecover is still set to true.
                ActionButton(
                        icon = Icons.Filled.Restore,
                        label = stringResource(StringRes.recover),
                        onClick = {
                            pendingItem.value = items.getOrNull(pagerState.currentPage)
                            showConfirmRecover.value = true
                        },
                        enabled = true
                )
                // Delete mirrors recover but sets its own flag; neither click clears the other
                // flag.
                ActionButton(
                        icon = Icons.Filled.Delete,
                        label = stringResource(StringRes.delete),
                        onClick = {
                            pendingItem.value = items.getOrNull(pagerState.currentPage)
                            showConfirmDelete.value = true
                        },
                        enabled = true
                )
            }
        }
    }
}
