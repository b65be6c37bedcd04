/*
 * Presents the options for one selected album in a bottom sheet and turns each tap into an action.
 * Every handler logs an analytics event, starts hiding the sheet in the given scope, and sets
 * showAlbumOptionsSheet to false once that hide job finishes. The action itself runs only inside
 * the verifyPassword callback. Rename and delete request verification after the hide completes and
 * then raise a dialog flag. Set cover, set password, cancel password and move request it
 * immediately, while the sheet is still hiding, and their results return through launchers owned
 * by the caller.
 */
package app.album

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.SheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import app.ui.albumOptions
import analytics.AnalyticsTracker
import app.helper.AnalyticsUtil
import com.callalin.activities.dir.compose.ComposeCustomDirPickerActivity
import com.callalin.activities.media.AlbumCoverSelectionActivity
import com.callalin.lock.dir.DirectoryLockSetActivity
import com.callalin.presentation.viewmodels.AlbumViewModel
import com.callalin.provider.domain.DirectoryInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * All state and launchers are injected, so the flags written here are the same MutableState
 * objects the caller reads; each private handler receives these same fields again as parameters.
 */
class AlbumOptionsSheetContent(
    private val selectedAlbum: MutableState<DirectoryInfo?>,
    private val scope: CoroutineScope,
    private val context: Context,
    private val verifyPassword: (() -> Unit) -> Unit,
    private val sheetState: SheetState,
    private val model: AlbumViewModel,
    private val showAlbumOptionsSheet: MutableState<Boolean>,
    private val showRenameDialog: MutableState<Boolean>,
    private val showDeleteConfirmDialog: MutableState<Boolean>,
    private val setCoverLauncher: ManagedActivityResultLauncher<Intent, ActivityResult>,
    private val setPasswordLauncher: ManagedActivityResultLauncher<Intent, ActivityResult>,
    private val moveAlbumLauncher: ManagedActivityResultLauncher<Intent, ActivityResult>
) {
    @Composable
    fun ColumnScope.SheetContent() {
        // Reads selectedAlbum with !!, so an album must be selected while this composes. Set cover
        // is hidden when the album has zero files, the password options follow isLocked, and
        // showMove is passed as false.
        albumOptions(
            albumTitle = selectedAlbum.value!!.directoryName.orEmpty(),
            onRename = {
                onRenameClicked(scope, sheetState, verifyPassword, showAlbumOptionsSheet, showRenameDialog)
            },
            onSetCover = {
                onSetCoverClicked(
                    scope, context, verifyPassword, sheetState,
                    showAlbumOptionsSheet, selectedAlbum,
                    setCoverLauncher
                )
            },
            onSetPassword = {
                onSetPasswordClicked(
                    scope, model, context, verifyPassword, sheetState,
                    showAlbumOptionsSheet, selectedAlbum,
                    setPasswordLauncher
                )
            },
            onCancelPassword = {
                onCancelPasswordClicked(
                    scope, verifyPassword, sheetState,
                    showAlbumOptionsSheet, selectedAlbum,
                    model, context
                )
            },
            onMove = {
                onMoveClicked(
                    scope, verifyPassword, sheetState,
                    showAlbumOptionsSheet, selectedAlbum,
                    context, moveAlbumLauncher
                )
            },
            onDelete = {
                onDeleteClicked(
                    scope, sheetState, verifyPassword,
                    showAlbumOptionsSheet, showDeleteConfirmDialog
                )
            },
            hideSetCover = selectedAlbum.value!!.fileCount == 0,
            hasPassword = selectedAlbum.value!!.isLocked,
            showMove = false
        )
    }

    /**
     * Opens the custom directory picker with the album's dirId under exclude_dir_id; whatever the
     * picker returns is handled by moveAlbumLauncher's result callback, not here.
     */
    private fun launchMoveAlbumPicker(
        context: Context,
        moveAlbumLauncher: ManagedActivityResultLauncher<Intent, ActivityResult>,
        selectedAlbum: MutableState<DirectoryInfo?>
    ) {
        val intent = Intent(context, ComposeCustomDirPickerActivity::class.java)
        intent.putExtra("exclude_dir_id", selectedAlbum.value!!.dirId)
        moveAlbumLauncher.launch(intent)
    }

    /**
     * Closes the sheet first: the password check and the rename dialog flag are only reached from
     * invokeOnCompletion, after the hide ends or is cancelled.
     */
    private fun onRenameClicked(
        scope: CoroutineScope,
        sheetState: SheetState,
        verifyPassword: (() -> Unit) -> Unit,
        showAlbumOptionsSheet: MutableState<Boolean>,
        showRenameDialog: MutableState<Boolean>
    ) {
        AnalyticsTracker.logEvent("album_more_option_rename")
        // invokeOnCompletion fires on normal completion and on cancellation alike, so the sheet
        // flag is cleared even if hide() is interrupted; the exception argument is ignored.
        scope.launch {
            sheetState.hide()
        }.invokeOnCompletion { e ->
            showAlbumOptionsSheet.value = false
            // The dialog flag is set only if verifyPassword calls back, so an abandoned check
            // leaves the dialog closed.
            verifyPassword {
                showRenameDialog.value = true
            }
        }
    }

    /**
     * Same sequence as rename, but it ends by showing the delete confirmation dialog rather than
     * deleting anything directly.
     */
    private fun onDeleteClicked(
        scope: CoroutineScope,
        sheetState: SheetState,
        verifyPassword: (() -> Unit) -> Unit,
        showAlbumOptionsSheet: MutableState<Boolean>,
        showDeleteConfirmDialog: MutableState<Boolean>
    ) {
        AnalyticsTracker.logEvent("album_more_option_delete")
        scope.launch {
            sheetState.hide()
        }.invokeOnCompletion { e ->
            showAlbumOptionsSheet.value = false
            verifyPassword {
                showDeleteConfirmDialog.value = true
            }
        }
    }

    private fun onSetCoverClicked(
        scope: CoroutineScope,
        context: Context,
        verifyPassword: (() -> Unit) -> Unit,
        sheetState: SheetState,
        showAlbumOptionsSheet: MutableState<Boolean>,
        selectedAlbum: MutableState<DirectoryInfo?>,
        setCoverLauncher: ManagedActivityResultLauncher<Intent, ActivityResult>
    ) {
        AnalyticsTracker.logEvent("album_more_option_set_cover")
        // This hide is not awaited; the code below runs at once, so verification can begin while
        // the sheet is still animating out.
        scope.launch {
            sheetState.hide()
        }.invokeOnCompletion { e ->
            showAlbumOptionsSheet.value = false
        }
        
        // With no selected album nothing is launched, though the sheet still closes; the intent
        // carries the album's dirId under dir_id.
        selectedAlbum.value?.let { album ->
            val intent = Intent(context, AlbumCoverSelectionActivity::class.java)
            intent.putExtra("dir_id", album.dirId)
            verifyPassword {
                setCoverLauncher.launch(intent)
            }
        }
    }

    private fun onSetPasswordClicked(
        scope: CoroutineScope,
        model: AlbumViewModel,
        context: Context,
        verifyPassword: (() -> Unit) -> Unit,
        sheetState: SheetState,
        showAlbumOptionsSheet: MutableState<Boolean>,
        selectedAlbum: MutableState<DirectoryInfo?>,
        setPasswordLauncher: ManagedActivityResultLauncher<Intent, ActivityResult>
    ) {
        AnalyticsTracker.logEvent("album_more_option_set_password")
        scope.launch {
            sheetState.hide()
        }.invokeOnCompletion { e ->
            showAlbumOptionsSheet.value = false
        }
        // Non-premium users get an analytics event and a premium prompt instead of the lock
        // screen, and no password check is requested.
        if (!model.isPremium(context)) {
            // Both calls need an Activity; if context is not one, null is logged and the prompt is
            // skipped.
            AnalyticsUtil.logEvent("prepage_from_dir_lock", context as? Activity)
            (context as? Activity)?.let { model.showPremiumPrompt(it) }
        } else {
            selectedAlbum.value?.let { album ->
                val intent = Intent(context, DirectoryLockSetActivity::class.java)
                // The lock activity receives both the album id and its display name, which may be
                // null.
                intent.putExtra("lock_directory_id", album.dirId)
                intent.putExtra("lock_directory_name", album.directoryName)
                verifyPassword {
                    setPasswordLauncher.launch(intent)
                }
            }
        }
    }

    private fun onCancelPasswordClicked(
        scope: CoroutineScope,
        verifyPassword: (() -> Unit) -> Unit,
        sheetState: SheetState,
        showAlbumOptionsSheet: MutableState<Boolean>,
        selectedAlbum: MutableState<DirectoryInfo?>,
        model: AlbumViewModel,
        context: Context
    ) {
        AnalyticsTracker.logEvent("album_more_option_cancel_password")
        scope.launch {
            sheetState.hide()
        }.invokeOnCompletion { e ->
            showAlbumOptionsSheet.value = false
        }
        // The album variable only serves as a null check; removal reads selectedAlbum again when
        // the callback runs.
        selectedAlbum.value?.let { album ->
            verifyPassword {
                removePassword(model, context, selectedAlbum)
            }
        }
    }

    private fun removePassword(
        model: AlbumViewModel,
        context: Context,
        selectedAlbum: MutableState<DirectoryInfo?>
    ) {
        // selectedAlbum.value is read at call time with !!, so this uses whichever album is
        // selected when verification finishes and requires the selection to still be set.
        model.cancelAlbumPassword(selectedAlbum.value!!, context)
    }

    private fun onMoveClicked(
        scope: CoroutineScope,
        verifyPassword: (() -> Unit) -> Unit,
        sheetState: SheetState,
        showAlbumOptionsSheet: MutableState<Boolean>,
        selectedAlbum: MutableState<DirectoryInfo?>,
        context: Context,
        moveAlbumLauncher: ManagedActivityResultLauncher<Intent, ActivityResult>
    ) {
        AnalyticsTracker.logEvent("album_more_option_move")
        scope.launch {
            sheetState.hide()
        }.invokeOnCompletion { e ->
            showAlbumOptionsSheet.value = false
        }
        // Move follows the set-cover pattern: hide without waiting, then open the picker only
        // after the check succeeds.
        selectedAlbum.value?.let { album ->
            verifyPassword {
                launchMoveAlbumPicker(context, moveAlbumLauncher, selectedAlbum)
            }
        }
    }
}
