/*
 * Turns each event emitted by the album view model into a side effect: starting an activity,
 * launching one of the supplied activity-result launchers, asking for a permission, showing a
 * snackbar or navigating in the Compose graph. The caller owns every launcher, state holder and
 * scope passed in, and drives everything by calling collectEvents from a coroutine.
 */
package app.album

import android.content.Context
import android.content.Intent
import android.net.Uri

import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import androidx.navigation.NavController
import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.NavOptionsBuilder
import androidx.navigation.PopUpToBuilder

import analytics.AnalyticsTracker
import app.helper.MediaCapture
import app.navigation.Screen
import app.resources.StringRes

import com.google.accompanist.permissions.ExperimentalPermissionsApi
import com.google.accompanist.permissions.isGranted
import com.callalin.activities.backup.BackupAndRestoreActivity
import com.callalin.activities.cloud.CloudSettingActivity
import com.callalin.activities.lock.LockSettingActivity
import com.callalin.activities.permission.RequestPermissionActivity
import com.callalin.activities.premium.UpgradeActivity
import com.callalin.activities.dir.compose.ComposeCustomDirPickerActivity
import com.callalin.activities.media.MediaSelectionActivity
import com.callalin.activities.migrate.OldDeviceActivity
import com.callalin.activities.transfer.TransferListActivity
import com.callalin.presentation.viewmodels.AlbumEvent
import com.callalin.presentation.viewmodels.AlbumViewModel

import com.google.accompanist.permissions.PermissionState

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/**
 * Collects UI events from AlbumViewModel and dispatches them to the appropriate launchers
 * or actions.
 */
@OptIn(ExperimentalPermissionsApi::class)
class AlbumFlowCollector(
    private val viewModel: AlbumViewModel,
    private val mediaSelectionLauncher: ManagedActivityResultLauncher<Intent, *>,
    private val context: Context,
    private val directoryPickerLauncher: ManagedActivityResultLauncher<Intent, *>,
    private val permissionState: PermissionState,
    private val takePhotoLauncher: ManagedActivityResultLauncher<Uri, *>,
    private val recordVideoLauncher: ManagedActivityResultLauncher<Uri, *>,
    private val scope: CoroutineScope,
    private val navController: NavController,
    private val photoUri: MutableState<Uri?>,
    private val videoUri: MutableState<Uri?>,
    private val snackbarHostState: SnackbarHostState
) {
    /**
     * Suspends for as long as eventFlow is collected; collectLatest would cancel an unfinished
     * handler when a newer event arrives, but no branch here suspends, because snackbars are
     * handed to scope.
     */
    suspend fun collectEvents() {
        viewModel.eventFlow.collectLatest { event ->
            when (event) {
                is AlbumEvent.SelectMediaToHide -> {
                    // Opens the media picker through the launcher, so the picked result goes to
                    // the callback that registered mediaSelectionLauncher rather than to this
                    // class.
                    AnalyticsTracker.track("album_create_add_photos_video")
                    mediaSelectionLauncher.launch(
                        Intent(
                            context,
                            MediaSelectionActivity::class.java
                        )
                    )
                }
                is AlbumEvent.ShowDirectoryPicker -> {

                    context.getString(StringRes.log_launching_directory_picker)

                    // Uses a result launcher rather than startActivity so the chosen directory
                    // comes back to the registering callback.
                    directoryPickerLauncher.launch(
                        Intent(
                            context,
                            ComposeCustomDirPickerActivity::class.java
                        )
                    )
                }
                is AlbumEvent.TakePhoto -> {
                    // The tap is tracked before the permission check, so it is counted even when
                    // no capture starts.
                    AnalyticsTracker.track("album_create_take_photo")
                    // The same permissionState guards both photo and video capture.
                    if (permissionState.status.isGranted) {
                        // A new URI is made for every capture and kept in the shared photoUri
                        // state, which outlives this call.
                        photoUri.value = MediaCapture.createImageUri(context)
                        photoUri.value?.let { uri ->
                            takePhotoLauncher.launch(uri)
                        } ?: run {
                            // A null URI means no file could be created; the error goes through
                            // the view model instead of straight to the snackbar.
                            val errorMessage = context.getString(StringRes.create_file_for_photo_failed)
                            viewModel.showMessage(errorMessage)
                        }
                    } else {
                        // Only requests the permission; nothing here retries the capture once it
                        // is granted, so the user must trigger the event again.
                        permissionState.launchPermissionRequest()
                    }
                }
                is AlbumEvent.RecordVideo -> {
                    AnalyticsTracker.track("album_create_record_video")
                    if (permissionState.status.isGranted) {
                        // Same flow as the photo case, but with videoUri and the video launcher.
                        videoUri.value = MediaCapture.createVideoUri(context)
                        videoUri.value?.let { uri ->
                            recordVideoLauncher.launch(uri)
                        } ?: run {
                            val errorMessage = context.getString(StringRes.create_file_for_video_failed)
                            viewModel.showMessage(errorMessage)
                        }
                    } else {
                        permissionState.launchPermissionRequest()
                    }
                }
                is AlbumEvent.ShowMessage -> {
                    // showSnackbar suspends until the snackbar is dismissed or times out, so it
                    // runs in scope to keep the collector free.
                    scope.launch {
                        snackbarHostState.showSnackbar(event.message)
                    }
                }
                is AlbumEvent.OpenTransferList -> {
                    // The dialog is dismissed only after the activity has been asked to start.
                    context.startActivity(Intent(context, TransferListActivity::class.java))
                    viewModel.dismissDialog()
                }
                is AlbumEvent.OpenOldDevice -> {
                    context.startActivity(Intent(context, OldDeviceActivity::class.java))
                    viewModel.dismissDialog()
                }
                is AlbumEvent.OpenWatchTower -> {
                    // The only destination reached through Compose navigation rather than a new
                    // activity.
                    navController.navigate(Screen.WatchTower.route) {
                        configureNavOptions(navController)
                    }
                }
                is AlbumEvent.OpenCloudSettings -> {
                    context.startActivity(Intent(context, CloudSettingActivity::class.java))
                }
                is AlbumEvent.ShowStringResource -> {
                    // Handled exactly like ShowMessage, using the event's message.
                    scope.launch {
                        snackbarHostState.showSnackbar(event.message)
                    }
                }
                is AlbumEvent.TriggerPurchase -> {
                    context.startActivity(Intent(context, UpgradeActivity::class.java))
                }
                is AlbumEvent.OpenAlbum -> {
                    openDirectoryDetail(context, event.album, 0)
                }
                is AlbumEvent.RequestCloudRestore, is AlbumEvent.RequestAlbumBackup -> {
                    // Backup and restore requests open the same screen.
                    context.startActivity(Intent(context, BackupAndRestoreActivity::class.java))
                }
                is AlbumEvent.RequestAlbumLock -> {
                    context.startActivity(Intent(context, LockSettingActivity::class.java))
                }
                is AlbumEvent.RequestStoragePermission -> {
                    context.startActivity(Intent(context, RequestPermissionActivity::class.java))
                }
                is AlbumEvent.Idle -> { /* no-op */
                }
            }
        }
    }

    /**
     * Pops back to the graph's start destination before navigating; for example a stack of Start,
     * A, B becomes Start, WatchTower, with the state of A and B saved.
     */
    private fun NavOptionsBuilder.configureNavOptions(navController: NavController) {
        popUpTo(navController.graph.findStartDestination().id) {
            configurePopUpTo()
        }
        // Prevents a second copy of the destination when it is already on top.
        launchSingleTop = true
        // Brings back any state saved for this destination by an earlier popUpTo with saveState.
        restoreState = true
    }

    /**
     * saveState here pairs with restoreState above; without it, returning to a popped screen would
     * start it fresh.
     */
    private fun PopUpToBuilder.configurePopUpTo(
    ) {
        saveState = true
    }
}
