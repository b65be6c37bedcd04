package app.directory.ui

import androidx.compose.material3.SheetState
import androidx.compose.runtime.MutableState

/**
 * hide() suspends until the sheet closes; only then is the flag cleared.
 */
suspend fun dismissSheetCoroutine(
    sheetState: SheetState,
    sheetVisible: MutableState<Boolean>
) {
    sheetState.hide()
    sheetVisible.setSheetVisible(false)
}
