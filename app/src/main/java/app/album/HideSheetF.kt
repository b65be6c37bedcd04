/*
 * Delegates to SheetState.hide and suspends until the sheet's hide animation completes.
 */
package app.album

import androidx.compose.material3.SheetState

class HideSheetF(private val state: SheetState) {
    suspend operator fun invoke() = state.hide()
}
