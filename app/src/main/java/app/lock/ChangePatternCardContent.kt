/*
 * Shows the change-pattern list item, which is enabled only while the UI state reports the pattern
 * as enabled. Clicking it starts the pattern activity in change mode through the launcher passed
 * in by the screen, so that screen's result callback handles the outcome.
 */
package app.lock

import android.content.Context
import android.content.Intent
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.callalin.lock.app.ManagerPatternActivity
import app.resources.StringRes
import app.ui2.ComposeComponents.ClickableListItem
import ui.state.PatternLockManageUiState

@Composable
fun ColumnScope.ChangePatternCardContent(
    state: PatternLockManageUiState,
    context: Context,
    launcher: ManagedActivityResultLauncher<Intent, ActivityResult>,
) {
    ClickableListItem(
        title = stringResource(StringRes.change_pattern),
        enabled = state.isPatternEnabled,
        onClick = {
            launchChangePattern(context, launcher)
        },
    )
}

private fun launchChangePattern(
    context: Context,
    launcher: ManagedActivityResultLauncher<Intent, ActivityResult>,
) {
    val intent = Intent(context, ManagerPatternActivity::class.java)
    // Type 2 asks for change mode; the screen's result handler treats a returned type 2 the same
    // as type 0 and marks the pattern enabled.
    intent.putExtra("type", 2)
    intent.putExtra("message", context.getString(StringRes.passcode_enter_old_passcode))
    launcher.launch(intent)
}
