/*
 * Turns the results of activities started from the album screen into AlbumViewModel calls, and
 * wraps reads and writes of the screen's Compose state holders in small named functions. Each
 * result handler checks the result code and pulls extras such as a session id, a directory id and
 * name, a password or picked paths. It then calls the view model, or shows a message through
 * model.showMessage when the outcome cannot be used. Handlers for album options read the album
 * held in selectedAlbumForOptions, so that state must be set before the matching activity is
 * launched. The unlock handler consumes a pending navigation and a pending action stored before
 * the lock screen was shown, and both end up null whether the unlock succeeds or not.
 */
package app.album

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import androidx.activity.result.ActivityResult
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.callalin.activities.migrate.DeviceMigrateActivity
import com.callalin.presentation.viewmodels.AlbumViewModel
import com.callalin.provider.domain.DirectoryInfo
import com.callalin.provider.domain.HiddenFileInfo
import com.callalin.info.MediaFileInfo
import ui.state.AlbumUiState
import app.resources.StringRes
import analytics.AnalyticsTracker
import app.helper.AppUtils
import app.helper.MediaCapture
import app.helper.MediaListCache

// Later top-level helpers of the album screen: result handlers for activities
// launched from the screen, click handlers, and small state readers and writers.
private fun setPendingAction(state: MutableState<(() -> Unit)?>, action: (() -> Unit)?) {
    state.value = action
}

internal fun handleMediaSelectionResult(model: AlbumViewModel, context: Context, result: ActivityResult) {
    // -1 is the value of Activity.RESULT_OK. The picked media does not travel in the intent: the
    // intent carries only a session id, and the list is fetched from MediaListCache under that id.
    // A missing id or cache entry ends the call with nothing done.
    if (result.resultCode == -1) {
        val sessionId = result.data?.getStringExtra("selected_media_session_id")
        if (sessionId != null) {
            val selectedMedia = MediaListCache.take(sessionId)
            if (selectedMedia != null) {
                // filterIsInstance drops any cache entries that are not MediaFileInfo, so a list
                // holding only other types reaches the view model empty.
                model.setSelectedMediaToHide(context, selectedMedia.filterIsInstance<MediaFileInfo>())
            }
        }
    } else {
        AppUtils.logTagged("AlbumScreen", context.getString(StringRes.media_selection_cancelled))
    }
}

internal fun handleMoveDestinationResult(context: Context, model: AlbumViewModel, result: ActivityResult) {
    if (result.resultCode == -1) {
        val destDirId = result.data?.getStringExtra("dir_id")
        val destDirName = result.data?.getStringExtra("dir_name")
        context.getString(StringRes.log_move_album_destination, destDirId ?: "null", destDirName ?: "null")
        // Both extras may be null and are handed to hideSelectedMediaToAlbum as they are, nulls
        // included. handleMoveAlbumResult, by contrast, requires a non-blank id.
        model.hideSelectedMediaToAlbum(context, destDirId, destDirName)
    } else {
        context.getString(StringRes.directory_selection_cancelled)
        // A cancelled picker is the one case here that tells the user, through the view model's
        // message.
        val message = context.getString(StringRes.operation_cancelled_no_destination)
        model.showMessage(message)
    }
}

private fun readPhotoUri(state: MutableState<Uri?>): Uri? {
    return state.value
}

private fun writePhotoUri(state: MutableState<Uri?>, uri: Uri?) {
    state.value = uri
}

internal fun handlePhotoCaptureResult(
    context: Context,
    model: AlbumViewModel,
    photoUri: MutableState<Uri?>,
    success: Boolean
) {
    // Success alone is not enough: photoUri must still hold the target the camera wrote to, or the
    // failure branch runs.
    if (success && readPhotoUri(photoUri) != null) {
        context.getString(StringRes.log_photo_captured, readPhotoUri(photoUri).toString())
        model.saveCapturedMedia(context, readPhotoUri(photoUri), isVideo = false)
        // The uri is cleared after saving, so a later result cannot save the same file again.
        writePhotoUri(photoUri, null)
    } else {
        context.getString(StringRes.photo_capture_failed)
        // A failed or cancelled capture is first closed through MediaCapture, then reported, and
        // then the uri is cleared, the same end state as the success branch.
        MediaCapture.endCancelledCapture(context)
        val message = context.getString(StringRes.photo_capture_failed)
        model.showMessage(message)
        writePhotoUri(photoUri, null)
    }
}

private fun readRecordingVideo(state: MutableState<Boolean>): Boolean {
    return state.value
}

private fun readVideoUri(state: MutableState<Uri?>): Uri? {
    return state.value
}

private fun writeVideoUri(state: MutableState<Uri?>, uri: Uri?) {
    state.value = uri
}

internal fun handleVideoRecordResult(
    context: Context,
    model: AlbumViewModel,
    videoUri: MutableState<Uri?>,
    success: Boolean
) {
    // Mirrors the photo handler; the only difference in the save call is isVideo = true.
    if (success && readVideoUri(videoUri) != null) {
        context.getString(StringRes.log_video_recorded, readVideoUri(videoUri).toString())
        model.saveCapturedMedia(context, readVideoUri(videoUri), isVideo = true)
        writeVideoUri(videoUri, null)
    } else {
        context.getString(StringRes.video_recording_failed)
        MediaCapture.endCancelledCapture(context)
        val message = context.getString(StringRes.video_recording_failed)
        model.showMessage(message)
        // Clearing in both branches leaves videoUri null after every result, ready for the next
        // recording.
        writeVideoUri(videoUri, null)
    }
}

internal fun handleUnlockResult(
    context: Context,
    model: AlbumViewModel,
    pendingLockedAlbumNavigation: MutableState<Pair<DirectoryInfo, Int>?>,
    isPasswordVerified: MutableState<Boolean>,
    pendingAction: MutableState<(() -> Unit)?>,
    result: ActivityResult
) {
    // A successful unlock first completes any album navigation that was deferred until the lock
    // screen returned, then replays any deferred action.
    if (result.resultCode == Activity.RESULT_OK) {
        val pending = readAlbumListState(pendingLockedAlbumNavigation)
        if (pending != null) {
            // The Pair holds the album and an Int, both passed on to startDirectoryDetailActivity.
            startDirectoryDetailActivity(context, pending.first, pending.second)
            setAlbumListState(pendingLockedAlbumNavigation, null)
        }
        // The verified flag is set before the pending action runs, so the action sees the password
        // as verified.
        setFlagState(isPasswordVerified, true)
        val action = readCallbackState(pendingAction)
        if (action != null) {
            action()
            // The action is cleared only after it has run; running it again would need a new
            // assignment.
            setPendingAction(pendingAction, null)
        }
    } else {
        context.getString(StringRes.lock_screen_cancelled)
        val message = context.getString(StringRes.unlock_failed)
        model.showMessage(message)
        // On cancel or failure both pending items are dropped, so a later successful unlock cannot
        // open an album or run an action queued for this one.
        setAlbumListState(pendingLockedAlbumNavigation, null)
        setPendingAction(pendingAction, null)
    }
}

internal fun handleSetPasswordResult(
    model: AlbumViewModel,
    context: Context,
    selectedAlbumForOptions: MutableState<DirectoryInfo?>,
    result: ActivityResult
) {
    // The album is read from selectedAlbumForOptions; if it was cleared before the result arrived,
    // the call falls through to the cancelled branch.
    if (result.resultCode == Activity.RESULT_OK && getSelectedAlbum(selectedAlbumForOptions) != null) {
        val password = result.data?.getStringExtra("lock_dir_password")
        // A null or blank password, for example "   ", stores nothing and only logs a warning.
        if (password != null && !password.isBlank()) {
            model.setAlbumPassword(getSelectedAlbum(selectedAlbumForOptions)!!, password, context)
        } else {
            Log.w("AlbumScreen", context.getString(StringRes.log_set_password_no_password))
        }
    } else {
        context.getString(StringRes.log_set_password_cancelled)
    }
}

internal fun handleMoveAlbumResult(
    context: Context,
    model: AlbumViewModel,
    selectedAlbumForOptions: MutableState<DirectoryInfo?>,
    result: ActivityResult
) {
    if (result.resultCode == Activity.RESULT_OK && getSelectedAlbum(selectedAlbumForOptions) != null) {
        val destDirId = result.data?.getStringExtra("dir_id")
        val destDirName = result.data?.getStringExtra("dir_name")
        context.getString(StringRes.log_move_album_destination, destDirId ?: "null", destDirName ?: "null")
        // A null or blank destination id is refused with a message; destDirName may still be null
        // and is passed through.
        if (destDirId != null && !destDirId.isBlank()) {
            model.moveAlbum(
                getSelectedAlbum(selectedAlbumForOptions)!!,
                destDirId,
                destDirName,
                context
            )
        } else {
            val message = context.getString(StringRes.move_album_failed_invalid_destination)
            model.showMessage(message)
        }
    } else {
        context.getString(StringRes.log_move_album_cancelled)
    }
}

private fun setRecordingFlag(state: MutableState<Boolean>, z1: Boolean) {
    state.value = z1
}

internal fun isCreateDialogFlag(state: MutableState<Boolean>): Boolean {
    return state.value
}

internal fun setCreateAlbumDialogVisible(state: MutableState<Boolean>, visible: Boolean) {
    state.value = visible
}

internal fun handleSetCoverResult(
    model: AlbumViewModel,
    context: Context,
    selectedAlbumForOptions: MutableState<DirectoryInfo?>,
    result: ActivityResult
) {
    if (result.resultCode == Activity.RESULT_OK && getSelectedAlbum(selectedAlbumForOptions) != null) {
        // The picker returns a serializable ArrayList; anything else becomes null through the safe
        // cast.
        val picked = result.data?.getSerializableExtra("selected_paths") as? ArrayList<*>
        if (picked != null && picked.isNotEmpty()) {
            // Only the first picked item is used, however many were returned.
            val selected = picked[0] as HiddenFileInfo?
            val coverPath = selected?.safeThumbUrl ?: ""
            model.updateAlbumCover(getSelectedAlbum(selectedAlbumForOptions)!!, coverPath, context)
        } else {
            val message = context.getString(StringRes.set_cover_failed_no_image)
            model.showMessage(message)
        }
    } else {
        context.getString(StringRes.set_cover_cancelled)
    }
}

internal fun handleImportFromOldDeviceClick(
    context: Context,
    model: AlbumViewModel,
    uiState: State<AlbumUiState>
) {
    // The event is logged before the blocked check, so blocked clicks are counted too.
    AnalyticsTracker.logEvent("import_from_old_device")
    // A blocked state hands the click to the view model instead of opening the migrate screen.
    if (readUiState(uiState).isActionBlocked) {
        model.handleBlockedAction(context)
    } else {
        context.startActivity(Intent(context, DeviceMigrateActivity::class.java))
    }
}

internal fun handleCreateAlbumClick(
    model: AlbumViewModel,
    context: Context,
    uiState: State<AlbumUiState>,
    showCreateAlbumDialog: MutableState<Boolean>
) {
    // As with the import click, the analytics event fires whether or not the action is blocked.
    AnalyticsTracker.logEvent("album_create_new_album")
    // A blocked state hands the click to the view model instead of opening the dialog.
    if (readUiState(uiState).isActionBlocked) {
        model.handleBlockedAction(context)
    } else {
        setCreateAlbumDialogVisible(showCreateAlbumDialog, true)
    }
}

/**
 * readCount and readIndex both return intValue; which of the two it means depends only on the
 * state passed in.
 */
internal fun readCount(state: MutableIntState): Int {
    return state.intValue
}

internal fun readIndex(state: MutableIntState): Int {
    return state.intValue
}

private fun writeCount(state: MutableIntState, i1: Int) {
    state.intValue = i1
}

private fun writeIndex(state: MutableIntState, i1: Int) {
    state.intValue = i1
}

/**
 * readUiState and currentUiState return the same value.
 */
internal fun readUiState(state: State<AlbumUiState>): AlbumUiState = state.value

internal fun currentUiState(state: State<AlbumUiState>): AlbumUiState = state.value

/**
 * getSelectedAlbum and getSelectedAlbumForOptions read the same kind of holder; handlers above use
 * the first one.
 */
internal fun getSelectedAlbum(state: MutableState<DirectoryInfo?>): DirectoryInfo? = state.value

internal fun getSelectedAlbumForOptions(state: MutableState<DirectoryInfo?>): DirectoryInfo? = state.value

internal fun setSelectedAlbumForOptions(state: MutableState<DirectoryInfo?>, album: DirectoryInfo?) {
    state.value = album
}

internal fun readAlbumListState(state: MutableState<Pair<DirectoryInfo, Int>?>): Pair<DirectoryInfo, Int>? = state.value

/**
 * setAlbumListState and setPendingLockedNavigation both write a pending album and Int pair;
 * handleUnlockResult clears it through this one.
 */
internal fun setAlbumListState(state: MutableState<Pair<DirectoryInfo, Int>?>, value: Pair<DirectoryInfo, Int>?) {
    state.value = value
}

internal fun setPendingLockedNavigation(state: MutableState<Pair<DirectoryInfo, Int>?>, value: Pair<DirectoryInfo, Int>?) {
    state.value = value
}

/**
 * Returns the deferred action, or null when none is waiting.
 */
internal fun readCallbackState(state: MutableState<(() -> Unit)?>): (() -> Unit)? = state.value

internal fun isScrollPending(state: MutableState<Boolean>): Boolean = state.value

internal fun isAlbumOptionsVisible(state: MutableState<Boolean>): Boolean = state.value

internal fun isRenameDialogVisible(state: MutableState<Boolean>): Boolean = state.value

internal fun isDeleteDialogVisible(state: MutableState<Boolean>): Boolean = state.value

internal fun setScrollPending(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

internal fun setAlbumOptionsVisible(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

internal fun setPasswordVerified(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

internal fun setRenameDialogVisible(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

internal fun setBooleanStateValue(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

/**
 * setFlagState is the setter handleUnlockResult uses for the verified flag; the Boolean setters
 * above and below all assign state.value in the same way.
 */
internal fun setFlagState(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

/**
 * Does nothing; it fits wherever a () -> Unit is expected.
 */
internal fun unitAction() {}

/**
 * The key prefers dirId and falls back to directoryName, then to an empty string; an album with
 * dirId null and directoryName "Trips" gets the key "Trips".
 */
internal fun getAlbumListKey(uiState: AlbumUiState, album: DirectoryInfo): Any =
    album.dirId ?: album.directoryName.orEmpty()
