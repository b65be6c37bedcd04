/*
 * Shows the pattern lock switch, whose title, subtitle and checked state all follow
 * state.isPatternEnabled. Turning it on launches the pattern activity through the caller's
 * launcher, and the result handler that owns that launcher updates the state. Turning it off only
 * calls onShowConfirmDialog, so verification and reset happen elsewhere.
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
import app.ui2.ComposeComponents.SwitchListItem
import ui.state.PatternLockManageUiState

@Composable
fun ColumnScope.PatternToggleCardContent(
    state: PatternLockManageUiState,
    context: Context,
    launcher: ManagedActivityResultLauncher<Intent, ActivityResult>,
    onShowConfirmDialog: () -> Unit,
) {
    // The title names the action the switch would take: when the pattern is enabled it offers
    // turning off, and when disabled it offers turning on.
    val title =
        if (state.isPatternEnabled) {
            stringResource(StringRes.pattern_turn_off)
        } else {
            stringResource(StringRes.pattern_turn_on)
        }

    // Unlike the title, the subtitle describes the current state.
    val subtitle =
        if (state.isPatternEnabled) {
            stringResource(StringRes.pattern_lock_enabled_desc)
        } else {
            stringResource(StringRes.pattern_lock_disabled_desc)
        }

    SwitchListItem(
        title = title,
        subtitle = subtitle,
        checked = state.isPatternEnabled,
        onCheckedChange = { enabled ->
            if (enabled) {
                // Switching on launches setup with type 0. The switch follows
                // state.isPatternEnabled, so it turns on only after a successful result.
                val intent = Intent(context, ManagerPatternActivity::class.java)
                // Unlike the change and turn-off flows, no message extra is added here.
                intent.putExtra("type", 0)
                launcher.launch(intent)
            } else {
                // Switching off only opens the confirm dialog. The pattern is reset after
                // verification succeeds.
                onShowConfirmDialog()
            }
        },
    )
}
