/*
 * Hides a sheet and clears its visibility flag, and adds named setters for Boolean states, each of
 * which just assigns value.
 */
package app.directory.ui

import androidx.compose.material3.SheetState
import androidx.compose.runtime.MutableState

suspend fun dismissSheetCoroutine(
    sheetState: SheetState,
    sheetVisible: MutableState<Boolean>
) {
    sheetState.hide()
    sheetVisible.setSheetVisible(false)
}

/**
 * The three setters behave identically; the name only shows which flag the caller means.
 */
internal fun MutableState<Boolean>.setSheetVisible(visible: Boolean) {
    value = visible
}

internal fun MutableState<Boolean>.setDialogVisible(visible: Boolean) {
    value = visible
}

internal fun MutableState<Boolean>.setAlbumOptionsVisible(visible: Boolean) {
    value = visible
}
