/*
 * Closes the album bottom sheet, records a delete event and hides the album options, then hands
 * the handler a deferred action that opens a delete-confirmation dialog tied to the view model and
 * dialog state.
 */
package app.directory.ui

import com.callalin.provider.domain.DirectoryInfo
import android.content.Context
import androidx.activity.ComponentActivity
import androidx.compose.material3.SheetState
import androidx.compose.runtime.MutableState
import analytics.AnalyticsTracker
import app.helper.AppUtils
import app.resources.StringRes
import com.callalin.presentation.viewmodels.DirectoryDetailViewModel

/** Called within coroutine scope */
suspend fun deleteAlbumCoroutine(
    sheetState      : SheetState,
    handler         : (() -> Unit) -> Unit,
    showDialog      : MutableState<Boolean>,
    context         : Context,
    model           : DirectoryDetailViewModel,
    dialogState     : MutableState<DirectoryInfo?>
) {
    // hide() suspends until the sheet has finished hiding, so the later steps run only after it is
    // gone.
    sheetState.hide()
    AnalyticsTracker.logEvent("sub_album_delete")
    showDialog.setAlbumOptionsVisible(false)
    // The handler decides when the confirmation appears; nothing is shown unless it invokes this
    // lambda.
    handler { showDeleteConfirm(context, model, dialogState) }
}


private fun showDeleteConfirm(
    context: Context,
    model: DirectoryDetailViewModel,
    state: MutableState<DirectoryInfo?>
) {
    val title   = context.getString(StringRes.confirm_delete_album)
    val message = context.getString(StringRes.delete_album_warning)

    // A context that is not a ComponentActivity reaches the dialog helper as null.
    AppUtils.showDialogWithMessage(
        context as? ComponentActivity,
        title,
        message,
        DirectoryDialogCallback(model, context, state)
    )
}
