/*
 * Gives rename dialogs their confirm and cancel button labels, both read from string resources.
 */
package app.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.resources.StringRes

/** Confirm and cancel button contents. */
object RenameDialogContent {
    /**
     * The RowScope receiver matches a button's content slot.
     */
    val confirmButton: @Composable RowScope.() -> Unit = {
        Text(stringResource(StringRes.confirm))
    }
    val cancelButton: @Composable RowScope.() -> Unit = {
        Text(stringResource(StringRes.cancel))
    }
}
