/*
 * Calling an instance suspends the caller until the wrapped SheetState has finished hiding.
 */
package app.album

import androidx.compose.material3.SheetState

class HideSheetB(private val state: SheetState) {
    suspend operator fun invoke() = state.hide()
}
