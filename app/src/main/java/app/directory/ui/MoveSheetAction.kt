/*
 * Builds the click handler for the move entry of an album sheet. After logging, hiding the sheet
 * and clearing its flag, it passes onMove a step that opens the directory picker through the
 * caller's result launcher, so the chosen destination comes back to the caller's result callback.
 */
package app.directory.ui

import android.content.Context
import android.content.Intent
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.compose.material3.SheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.callalin.activities.dir.compose.ComposeCustomDirPickerActivity
import com.callalin.provider.domain.DirectoryInfo
import analytics.AnalyticsTracker
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
internal fun MoveSheetAction(
    sheetState: SheetState,
    scope: CoroutineScope,
    onMove: (() -> Unit) -> Unit,
    sheetVisible: MutableState<Boolean>,
    context: Context,
    launcher: ManagedActivityResultLauncher<Intent, ActivityResult>,
    albumToEdit: MutableState<DirectoryInfo?>,
): () -> Unit {
    val launchDirPicker = { ctx: Context, launch: ManagedActivityResultLauncher<Intent, ActivityResult>, state: MutableState<DirectoryInfo?> ->
        val pickerIntent = Intent(ctx, ComposeCustomDirPickerActivity::class.java).apply {
            // Passes the album's own id so the picker can leave it out as a target. albumToEdit
            // must be non-null when this step runs.
            putExtra("exclude_dir_id", state.value!!.dirId)
        }
        launch.launch(pickerIntent)
    }
    return {
        scope.launch {
            AnalyticsTracker.track("sub_album_move")
            sheetState.hide()
            sheetVisible.value = false
            onMove.invoke { launchDirPicker(context, launcher, albumToEdit) }
        }
    }
}
