/*
 * Hides the sheet and waits for it, then clears the sheet flag and raises the dialog flag, in that
 * order.
 */
package app.directory.ui

import androidx.compose.material3.SheetState
import androidx.compose.runtime.MutableState

suspend fun dismissSheetAndShowCoroutine(
    sheetState: SheetState,
    sheetVisible: MutableState<Boolean>,
    dialogVisible: MutableState<Boolean>
) {
    sheetState.hide()
    sheetVisible.setSheetVisible(false)
    dialogVisible.setDialogVisible(true)
}
