/*
 * Four Material 3 alert dialogs that keep no state, so the caller decides when each is shown and
 * must hide it when onDismiss fires. Every way out calls onDismiss: back, tapping outside, and
 * every cancel or OK button. Each action button calls onDismiss first and then its action
 * callback, so the caller's visibility state is cleared before the action runs.
 */
package components

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.resources.StringRes
import app.ui.ButtonLabels

/** Asks before the selected files go to the recycle bin. */
@Composable
fun DeleteConfirmDialog(
    onDismiss: () -> Unit,
    onConfirm: () -> Unit,
) {
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(stringResource(StringRes.move_to_bin)) },
        text = { Text(stringResource(StringRes.delete_hint)) },
        confirmButton = {
            TextButton(onClick = {
                onDismiss()
                onConfirm()
            }) { Text(stringResource(StringRes.delete)) }
        },
        dismissButton = { TextButton(onClick = onDismiss, content = ButtonLabels.cancelLabel) }
    )
}

/**
 * Has one button only, and OK, back and a tap outside all end in onDismiss.
 */
@Composable
fun SuccessDialog(message: String, onDismiss: () -> Unit) {
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(stringResource(StringRes.success_title)) },
        text = { Text(message) },
        confirmButton = { TextButton(onClick = onDismiss) { Text(stringResource(StringRes.ok)) } }
    )
}

/** An error message; with onFaq given, a second button opens the help page. */
@Composable
fun ErrorDialog(message: String, onDismiss: () -> Unit, onFaq: (() -> Unit)?) {
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(stringResource(StringRes.error_info)) },
        text = { Text(message) },
        confirmButton = { TextButton(onClick = onDismiss) { Text(stringResource(StringRes.ok)) } },
        dismissButton = if (onFaq != null) {
            {
                // onFaq is smart-cast to non-null here because it is a parameter checked just
                // above.
                TextButton(onClick = {
                    onDismiss()
                    onFaq()
                }, content = ButtonLabels.faqLabel)
            }
        } else null
    )
}

/** Asks the user to grant a permission (the SD-card write access) and hands "authorize" on. */
@Composable
fun PermissionRequestDialog(
    message: String,
    title: String,
    onAuthorize: () -> Unit,
    onDismiss: () -> Unit,
) {
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(title) },
        text = { Text(message) },
        confirmButton = {
            TextButton(onClick = {
                onDismiss()
                onAuthorize()
            }, content = ButtonLabels.authorizeLabel)
        },
        dismissButton = { TextButton(onClick = onDismiss, content = ButtonLabels.cancelLabel) }
    )
}
