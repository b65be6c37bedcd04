/*
 * Builds the click handler for the cancel-password entry of an album sheet. It logs the event,
 * waits for the sheet to finish hiding and clears the visibility flag, then hands the password
 * removal to onCancel, which decides when it runs.
 */
package app.directory.ui

import android.content.Context
import androidx.activity.ComponentActivity
import androidx.compose.material3.SheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.callalin.presentation.viewmodels.DirectoryDetailViewModel
import com.callalin.provider.domain.DirectoryInfo
import analytics.AnalyticsTracker
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
internal fun CancelPasswordSheetAction(
    sheetState: SheetState,
    scope: CoroutineScope,
    onCancel: (() -> Unit) -> Unit,
    sheetVisible: MutableState<Boolean>,
    context: Context,
    albumToEdit: MutableState<DirectoryInfo?>,
    model: DirectoryDetailViewModel,
): () -> Unit {
    // Reads albumToEdit only when called, so it acts on the album selected at that moment. It does
    // nothing unless the context is a ComponentActivity and both the album and its password are
    // non-null.
    val triggerCancel = { ctx: Context, state: MutableState<DirectoryInfo?>, vm: DirectoryDetailViewModel ->
        val activity = ctx as? ComponentActivity
        if (activity != null) {
            val target = state.value
            val password = target?.dirPassword
            if (target != null && password != null) {
                vm.removeAlbumPassword(target, password, activity)
            }
        }
    }
    return {
        scope.launch {
            AnalyticsTracker.track("sub_album_cancel_password")
            sheetState.hide()
            sheetVisible.value = false
            onCancel.invoke { triggerCancel(context, albumToEdit, model) }
        }
    }
}
