/*
 * Turns one-off events from the directory detail view model into UI state changes and navigation.
 * One coroutine, tied to the model instance, collects the events flow and writes into the
 * MutableState holders passed in by the caller, which owns the dialogs that read them. Failures
 * are sorted by matching localized error text, so the order of the checks decides which dialog
 * appears.
 */
package app.directory.ui

import android.content.Context
import android.content.Intent
import androidx.activity.ComponentActivity
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import com.callalin.activities.dir.compose.DirectoryDetailComposeActivity
import com.callalin.presentation.viewmodels.DirectoryDetailViewModel
import com.callalin.presentation.viewmodels.ScreenEvent
import com.callalin.provider.domain.DirectoryInfo
import app.helper.MediaDeleteHelper
import app.resources.StringRes
import kotlinx.coroutines.flow.collectLatest

@Composable
internal fun DetailEventCollector(
    model: DirectoryDetailViewModel,
    activity: ComponentActivity,
    context: Context,
    info: DirectoryInfo,
    operationMessage: MutableState<String>,
    authTitle: MutableState<String>,
    authHint: MutableState<String>,
    showAuthDialog: MutableState<Boolean>,
    errorText: MutableState<String>,
    canRetry: MutableState<Boolean>,
    showErrorDialog: MutableState<Boolean>,
    warningTitle: MutableState<String>,
    warningDetails: MutableState<String>,
    showWarning: MutableState<Boolean>,
) {
    // Keyed on model, so collection restarts only when a different view model instance is
    // supplied, not on every recomposition.
    LaunchedEffect(model) {
        model.events.collectLatest { event ->
            when (event) {
                is ScreenEvent.OperationSuccess -> {
                    operationMessage.value = event.message
                    MediaDeleteHelper.showOperateSuccess(activity, event.message)
                }
                is ScreenEvent.OperationFailed -> {
                    val err = event.error
                    // This is a case-insensitive substring match against localized strings. A
                    // message holding the URI-permission text opens the authorization dialog, even
                    // if it also holds the cannot-write text.
                    if (err.contains(context.getString(StringRes.error_need_uri_permission), ignoreCase = true)) {
                        authTitle.value = context.getString(StringRes.need_your_auth)
                        authHint.value = context.getString(StringRes.write_sdcard_hint)
                        showAuthDialog.value = true
                    } else if (err.contains(context.getString(StringRes.error_file_cannot_write), ignoreCase = true)) {
                        errorText.value = err
                        // A file that cannot be written is shown without a retry option, while any
                        // other failure below allows a retry.
                        canRetry.value = false
                        showErrorDialog.value = true
                    } else {
                        errorText.value = err
                        canRetry.value = true
                        showErrorDialog.value = true
                    }
                }
                is ScreenEvent.OperationWarning -> {
                    warningTitle.value = event.message
                    warningDetails.value = event.details
                    showWarning.value = true
                }
                is ScreenEvent.NavigateToDirectory -> {
                    val intent = Intent(activity, DirectoryDetailComposeActivity::class.java)
                    // The new screen receives both the whole directory and its id as separate
                    // extras.
                    intent.putExtra("dir_info", event.directoryInfo)
                    intent.putExtra("dir_id", event.directoryInfo.dirId)
                    activity.startActivity(intent)
                }
                is ScreenEvent.HideMediaSuccess -> {
                    // Only the first entry of objects is forwarded as the URIs, so this expects at
                    // least one entry.
                    val uris = event.objects[0]
                    MediaDeleteHelper.showOperateSuccess(activity, event.message, uris)
                }
                is ScreenEvent.SaveMediaSuccess -> {
                    // Directory detail page doesn't handle save media events
                }
            }
        }
    }
}
