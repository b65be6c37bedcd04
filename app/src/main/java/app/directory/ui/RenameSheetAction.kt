/*
 * Builds the click handler for the rename entry of an album sheet. It logs the event, waits for
 * the sheet to hide and clears its flag, then passes onRename a step that sets dialogVisible to
 * true.
 */
package app.directory.ui

import androidx.compose.material3.SheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import analytics.AnalyticsTracker
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
internal fun RenameSheetAction(
    sheetState: SheetState,
    scope: CoroutineScope,
    onRename: (() -> Unit) -> Unit,
    sheetVisible: MutableState<Boolean>,
    dialogVisible: MutableState<Boolean>,
): () -> Unit {
    val markVisible = { ev: MutableState<Boolean> -> ev.value = true }
    return {
        scope.launch {
            AnalyticsTracker.track("sub_album_rename")
            sheetState.hide()
            sheetVisible.value = false
            onRename.invoke { markVisible(dialogVisible) }
        }
    }
}
