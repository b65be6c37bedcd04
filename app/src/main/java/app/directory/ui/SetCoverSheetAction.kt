/*
 * Builds the click handler for the set-cover entry of an album sheet. It logs the event, waits for
 * the hide animation and clears the sheet flag, then hands onSetCover a step that sets
 * coverVisible to true, leaving the caller to decide when that runs.
 */
package app.directory.ui

import androidx.compose.material3.SheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import analytics.AnalyticsTracker
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
internal fun SetCoverSheetAction(
    sheetState: SheetState,
    scope: CoroutineScope,
    onSetCover: (() -> Unit) -> Unit,
    sheetVisible: MutableState<Boolean>,
    coverVisible: MutableState<Boolean>,
): () -> Unit {
    val markVisible = { ev: MutableState<Boolean> -> ev.value = true }
    return {
        scope.launch {
            AnalyticsTracker.track("sub_album_set_cover")
            sheetState.hide()
            sheetVisible.value = false
            onSetCover.invoke { markVisible(coverVisible) }
        }
    }
}
