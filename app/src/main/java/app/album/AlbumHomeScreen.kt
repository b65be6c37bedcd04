/*
 * Draws the album home screen from the view model's UI state and routes every user action or
 * activity result to a small top-level handler. Storage permission decides between a permission
 * screen, a spinner and the album list. Activity-result launchers for media picking, camera,
 * video, unlocking, password setting, moving and album settings are registered up front, and each
 * result goes to its handler together with the shared state holders. The options sheet and the
 * rename and delete dialogs share selectedAlbumForOptions and appear only while it is non-null. A
 * sort choice saves the scroll position, and the effect keyed on the album list restores it.
 */
package app.album

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.material3.rememberTopAppBarState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavController
import androidx.navigation.NavGraph.Companion.findStartDestination
import kotlinx.coroutines.launch
import app.resources.StringRes
import analytics.AnalyticsTracker
import com.google.accompanist.permissions.ExperimentalPermissionsApi
import com.google.accompanist.permissions.MultiplePermissionsState
import com.google.accompanist.permissions.rememberMultiplePermissionsState
import com.google.accompanist.permissions.rememberPermissionState
import com.callalin.activities.cloud.CloudSettingActivity
import com.callalin.activities.lock.DirectoryLockActivity
import com.callalin.activities.premium.UpgradeActivity
import com.callalin.presentation.viewmodels.AlbumViewModel
import com.callalin.provider.domain.DirectoryInfo
import app.ui.ConfirmDialog
import app.ui.AlbumNameDialog
import app.ui.ShowProgressDialog
import org.koin.androidx.compose.koinViewModel
import app.ui.theme.AppThemeContent
import app.helper.AppUtils
import app.helper.LaunchCounter

@OptIn(ExperimentalMaterial3Api::class, ExperimentalPermissionsApi::class)
@Composable
fun AlbumScreen(
    viewModel: AlbumViewModel = koinViewModel(),
    innerPadding: PaddingValues = PaddingValues(),
    navController: NavController
) {
    // Collection runs only while the lifecycle is at least STARTED, so the screen stops taking
    // state updates in the background.
    val uiState = viewModel.uiState.collectAsStateWithLifecycle()
    val context = LocalContext.current
    val snackbarHostState = remember { SnackbarHostState() }
    val scope = rememberCoroutineScope()
    // When this is true the status sent to the view model below counts as granted whatever the
    // runtime grants are.
    val isManageExternalDefined = AppUtils.isScopedStorage()

    // Storage permissions
    val storagePermissionsState = rememberMultiplePermissionsState(
        listOf(
            android.Manifest.permission.READ_EXTERNAL_STORAGE,
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
    )

    // Camera permission
    val cameraPermissionState = rememberPermissionState(android.Manifest.permission.CAMERA)

    // Track screen view for analytics
    LaunchedEffect(Unit) {
        // Keyed on Unit, so this is sent once each time the screen enters composition, not on
        // every recomposition.
        AnalyticsTracker.track("album_page")
    }

    // Keyed on isLoading, so this runs on first composition and on every change of the flag. It
    // records a launch only when the flag is false. For example, true then false records once,
    // while a flag that is already false and stays false records once on entry.
    LaunchedEffect(currentUiState(uiState).isLoading) {
        if (!readUiState(uiState).isLoading) {
            LaunchCounter.recordLaunch(context.applicationContext)
        }
    }

    // Check permissions when screen loads
    LaunchedEffect(storagePermissionsState.allPermissionsGranted, isManageExternalDefined) {
        viewModel.updatePermissionStatus(
            isManageExternalDefined || storagePermissionsState.allPermissionsGranted
        )
    }

    // Load albums once loading has finished and storage access is granted
    LaunchedEffect(currentUiState(uiState).isLoading, currentUiState(uiState).hasStoragePermissions) {
        // Both keys restart this effect, so albums load as soon as the second condition becomes
        // true. Either loading finishing or permission arriving can be the trigger.
        if (!readUiState(uiState).isLoading && readUiState(uiState).hasStoragePermissions) {
            viewModel.loadAlbums(context)
        }
    }

    // Album options bottom sheet
    val showAlbumOptionsSheet = remember { mutableStateOf(false) }
    // Skipping the partial state makes the sheet open straight to full height.
    val albumOptionsSheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    // Album whose options sheet or dialogs are open. The sheet, rename, delete and the
    // set-password, move and cover results all act on it.
    val selectedAlbumForOptions = remember { mutableStateOf<DirectoryInfo?>(null) }
    val sortSheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)

    // Rename dialog
    val showRenameDialog = remember { mutableStateOf(false) }

    // Delete confirmation dialog
    val showDeleteConfirmDialog = remember { mutableStateOf(false) }

    // Album and its list index waiting behind the lock screen, set by openAlbumEntry and passed to
    // handleUnlockResult when the lock activity returns.
    val pendingLockedAlbumNavigation = remember { mutableStateOf<Pair<DirectoryInfo, Int>?>(null) }
    // Cleared to false by dismissAlbumOptions, so every newly opened options sheet starts
    // unverified.
    val isPasswordVerified = remember { mutableStateOf(false) }
    // Action waiting for the selected album to be unlocked; filled by launchLockedAction and
    // consumed by handleUnlockResult.
    val pendingProtectedAction = remember { mutableStateOf<(() -> Unit)?>(null) }

    // Activity result launchers
    val imagePickerLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.StartActivityForResult()
    ) { result ->
        handleMediaSelectionResult(viewModel, context, result)
    }

    // This launcher is handed to AlbumFlowCollector, which launches it; its result goes to
    // handleMoveDestinationResult.
    val documentPickerLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.StartActivityForResult()
    ) { result ->
        handleMoveDestinationResult(context, viewModel, result)
    }

    // TakePicture only returns a Boolean, so the target URI must be kept here. rememberSaveable
    // keeps it across activity recreation while the camera app is in front.
    val photoUri = rememberSaveable {
        mutableStateOf<Uri?>(null)
    }

    val cameraLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.TakePicture()
    ) { success ->
        handlePhotoCaptureResult(context, viewModel, photoUri, success)
    }
    // Same reason as photoUri: CaptureVideo reports only success, so the output URI lives here and
    // survives recreation.
    val videoUri = rememberSaveable {
        mutableStateOf<Uri?>(null)
    }
    // Launched through AlbumFlowCollector; handleVideoRecordResult gets the saved videoUri
    // together with the success flag.
    val videoLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.CaptureVideo()
    ) { success ->
        handleVideoRecordResult(context, viewModel, videoUri, success)
    }
    // One lock-screen launcher serves two flows: opening a locked album and running a pending
    // protected action. Both pending holders go to handleUnlockResult.
    val visitLockAlbumLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.StartActivityForResult()
    ) { result ->
        handleUnlockResult(
            context,
            viewModel,
            pendingLockedAlbumNavigation,
            isPasswordVerified,
            pendingProtectedAction,
            result
        )
    }

    // Result handled against the album currently in selectedAlbumForOptions, so the selection must
    // not be cleared before this result arrives.
    val setPasswordLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.StartActivityForResult()
    ) { result ->
        handleSetPasswordResult(viewModel, context, selectedAlbumForOptions, result)
    }

    // Like setPasswordLauncher, the handler reads selectedAlbumForOptions to know which album was
    // moved.
    val moveAlbumLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        handleMoveAlbumResult(context, viewModel, selectedAlbumForOptions, result)
    }

    // Album-settings results go to handleSetCoverResult, again keyed to the selected album.
    val albumSettingsLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        handleSetCoverResult(viewModel, context, selectedAlbumForOptions, result)
    }

    // Scroll behavior for top app bar
    val scrollBehavior = TopAppBarDefaults.enterAlwaysScrollBehavior(rememberTopAppBarState())

    // Both list and grid states are kept. The restore effect scrolls whichever one matches
    // isGridView.
    val listState = rememberLazyListState()
    val gridState = rememberLazyGridState()

    // Create album dialog
    val showCreateAlbumDialog = remember { mutableStateOf(false) }

    // Reads uiState inside the handler at click time, not a snapshot taken during composition.
    val onMigrationClick: () -> Unit = {
        handleImportFromOldDeviceClick(context, viewModel, uiState)
    }

    val onCreateClick: () -> Unit = {
        handleCreateAlbumClick(viewModel, context, uiState, showCreateAlbumDialog)
    }

    // Scroll position to restore once the album list changes
    val selectedIndex = remember {
        // Index and offset written by ScrollPositionSaver and read back by the restore effect on
        // the album list.
        mutableIntStateOf(0)
    }

    val selectedOffset = remember {
        mutableIntStateOf(0)
    }

    // Pending-restore flag shared with ScrollPositionSaver; the effect on albums reads and clears
    // it.
    val isScroll = remember {
        mutableStateOf(false)
    }

    // The collector gets every launcher, the URI holders and the snackbar host, so view model
    // events can open pickers, the camera or navigation. It restarts if the view model or the
    // permission state object changes.
    LaunchedEffect(viewModel, cameraPermissionState) {
        AlbumFlowCollector(
            viewModel,
            imagePickerLauncher,
            context,
            documentPickerLauncher,
            cameraPermissionState,
            cameraLauncher,
            videoLauncher,
            scope,
            navController,
            photoUri,
            videoUri,
            snackbarHostState
        ).collectEvents()
    }

    // Runs in the composition scope, so the save is cancelled if the screen leaves composition.
    val onSortOptionSelected: (Int) -> Unit = { option ->
        scope.launch {
            ScrollPositionSaver(
                gridState,
                listState,
                viewModel,
                option,
                uiState,
                selectedIndex,
                selectedOffset,
                isScroll
            )
        }
    }

    // Runs the action directly or after the selected album has been unlocked
    val runProtectedAction: (() -> Unit) -> Unit = { action ->
        launchLockedAction(context, visitLockAlbumLauncher, selectedAlbumForOptions, pendingProtectedAction, action)
    }

    // Restores the saved position after a re-sort changes the album list. The index is checked
    // against the new size: a saved index of 5 with only 3 albums does not scroll, but the pending
    // flag is still cleared, so the restore never fires later.
    LaunchedEffect(currentUiState(uiState).albums) {
        if (isScrollPending(isScroll)) {
            if (readIndex(selectedIndex) >= 0 && readIndex(selectedIndex) < readUiState(uiState).albums.size) {
                if (readUiState(uiState).isGridView) {
                    gridState.scrollToItem(readIndex(selectedIndex), readCount(selectedOffset))
                } else {
                    listState.scrollToItem(readIndex(selectedIndex), readCount(selectedOffset))
                }
            }
            setScrollPending(isScroll, false)
        }
    }

    // Drawn whenever the state asks for it, independent of the permission and loading branches
    // below.
    if (currentUiState(uiState).showProgressDialog) {
        ShowProgressDialog(
            currentUiState(uiState).progressMessage,
            currentUiState(uiState).currentProgress,
            currentUiState(uiState).maxProgress,
            currentUiState(uiState).singleFileProgress,
            { unitAction() }
        )
    }

    AppThemeContent {
        // Background comes before padding so the color also fills the inset area. nestedScroll
        // feeds list scrolling to the enter-always top bar, which hides on scroll up and returns
        // on scroll down.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(MaterialTheme.colorScheme.background)
                .padding(innerPadding)
                .nestedScroll(scrollBehavior.nestedScrollConnection)
        ) {
            AlbumTopBar(
                scrollBehavior,
                readUiState(uiState).isGridView,
                { onToggleViewClicked(viewModel) },
                { openCloudSettings(context) },
                { sortSheetClicked(viewModel) },
                { proClicked(context) }
            )
            // Menu actions arrive as untyped values and are matched as strings in
            // handleMenuAction.
            UploadStatusBar(
                readUiState(uiState).uploadTransferState,
                { action -> handleMenuAction(viewModel, action) }
            )
            // weight(1f) on each branch makes it take the height left below the top bar and status
            // bar.
            if (readUiState(uiState).hasStoragePermissions) {
                if (readUiState(uiState).isLoading) {
                    Box(Modifier.weight(1f).fillMaxSize(), contentAlignment = Alignment.Center) {
                        CircularProgressIndicator()
                    }
                } else {
                    // Album taps go through openAlbumEntry, so locked albums open the lock screen
                    // first.
                    AlbumContent(
                        readUiState(uiState),
                        listState,
                        gridState,
                        { album, index ->
                            openAlbumEntry(context, visitLockAlbumLauncher, pendingLockedAlbumNavigation, album, index)
                        },
                        { album -> showAlbumOptions(selectedAlbumForOptions, showAlbumOptionsSheet, album) },
                        onCreateClick,
                        onMigrationClick,
                        { navigateToStart(navController) },
                        Modifier.weight(1f)
                    )
                }
            } else {
                PermissionRequestScreen(
                    { requestPermissions(storagePermissionsState) },
                    Modifier.weight(1f)
                )
            }
        }

        // Needs both the flag and a selected album. Dismissing clears both and resets password
        // verification.
        if (isAlbumOptionsVisible(showAlbumOptionsSheet) && getSelectedAlbumForOptions(selectedAlbumForOptions) != null) {
            ModalBottomSheet(
                onDismissRequest = {
                    dismissAlbumOptions(showAlbumOptionsSheet, selectedAlbumForOptions, isPasswordVerified)
                },
                sheetState = albumOptionsSheetState
            ) {
                // runProtectedAction lets options on a locked album run only after it is unlocked.
                with(AlbumOptionsSheetContent(
                    selectedAlbumForOptions,
                    scope,
                    context,
                    runProtectedAction,
                    albumOptionsSheetState,
                    viewModel,
                    showAlbumOptionsSheet,
                    showRenameDialog,
                    showDeleteConfirmDialog,
                    albumSettingsLauncher,
                    setPasswordLauncher,
                    moveAlbumLauncher
                )) { SheetContent() }
            }
        }

        if (isRenameDialogVisible(showRenameDialog) && getSelectedAlbumForOptions(selectedAlbumForOptions) != null) {
            // The current name pre-fills the dialog, or an empty string if it is null. The
            // condition above is what lets the !! read a selected album here.
            AlbumNameDialog(
                getSelectedAlbumForOptions(selectedAlbumForOptions)!!.directoryName.orEmpty(),
                { dismissRenameDialog(showRenameDialog) },
                { newName -> renameAlbum(viewModel, context, selectedAlbumForOptions, showRenameDialog, newName) }
            )
        }

        if (isDeleteDialogVisible(showDeleteConfirmDialog) && getSelectedAlbumForOptions(selectedAlbumForOptions) != null) {
            // Confirming moves the album to trash through the view model and then hides the
            // dialog.
            ConfirmDialog(
                StringRes.delete_album_title,
                StringRes.delete_album_hint,
                { dismissDeleteDialog(showDeleteConfirmDialog) },
                { deleteAlbum(viewModel, context, selectedAlbumForOptions, showDeleteConfirmDialog) }
            )
        }

        if (isCreateDialogFlag(showCreateAlbumDialog)) {
            showCreateAlbumDialog(
                { dismissCreateDialog(showCreateAlbumDialog) },
                { albumName -> createAlbum(viewModel, context, showCreateAlbumDialog, albumName) }
            )
        }

        // Unlike the other dialogs, sort sheet visibility lives in the view model state and is
        // closed through hideSortSheet.
        if (readUiState(uiState).showSortSheet) {
            ModalBottomSheet(
                onDismissRequest = { dismissSortSheet(viewModel) },
                sheetState = sortSheetState
            ) {
                with(SortSheetContent(onSortOptionSelected, uiState, viewModel, navController)) { Content() }
            }
        }
    }
}

private fun sortSheetClicked(model: AlbumViewModel) {
    AnalyticsTracker.track("album_sort")
    model.showBottomSheet()
}

/**
 * Logs the event before opening UpgradeActivity.
 */
private fun proClicked(context: android.content.Context) {
    AnalyticsTracker.track("album_pro")
    context.startActivity(Intent(context, UpgradeActivity::class.java))
}

/**
 * The action is compared with string constants; any other value, including null, does nothing.
 */
private fun handleMenuAction(
    model: AlbumViewModel,
    action: Any?
) {
    when (action) {
        "DISABLE_ENABLE_SYNC_PROMPT" -> {
            model.dismissSyncPrompt()
        }
        "WATCH_TOWER" -> {
            model.onWatchTowerPrompt()
            model.dismissDialog()
        }
        "DISABlE_BIOMETRICS" -> {
            model.dismissDialog()
        }
        "OLD_DEVICE" -> {
            model.onOldDevicePrompt()
        }
        "ENABLE_SYNC" -> {
            model.onEnableSyncPrompt()
        }
        "TRANSFER_LIST" -> {
            model.onTransferListPrompt()
        }
        else -> Unit
    }
}

private fun openAlbumEntry(
    context: android.content.Context,
    visitLockAlbumLauncher: androidx.activity.compose.ManagedActivityResultLauncher<Intent, ActivityResult>,
    pendingLockedAlbumNavigation: MutableState<Pair<DirectoryInfo, Int>?>,
    album: DirectoryInfo,
    index: Int,
) {
    // A locked album is stored as pending and opened only after DirectoryLockActivity returns. An
    // unlocked album opens directly.
    if (album.isLocked) {
        setPendingLockedNavigation(
            pendingLockedAlbumNavigation,
            Pair(album, index),
        )

        // The album id, name and password travel as extras so the lock activity can check the
        // entry.
        visitLockAlbumLauncher.launch(
            Intent(context, DirectoryLockActivity::class.java).apply {
                putExtra(
                    "lock_directory_id",
                    album.dirId,
                )
                putExtra(
                    "lock_directory_name",
                    album.directoryName,
                )
                putExtra("lock_dir_password", album.dirPassword)
            },
        )
    } else {
        openDirectoryDetail(context, album, index)
    }
}

private fun showAlbumOptions(
    selectedAlbumForOptions: MutableState<DirectoryInfo?>,
    showAlbumOptionsSheet: MutableState<Boolean>,
    album: DirectoryInfo
) {
    setSelectedAlbumForOptions(selectedAlbumForOptions, album)
    setAlbumOptionsVisible(showAlbumOptionsSheet, true)
    AnalyticsTracker.track("album_more_option")
}

/**
 * Clears the visibility flag, the selection and the verified flag, so no state is carried over to
 * the next album.
 */
private fun dismissAlbumOptions(
    showAlbumOptionsSheet: MutableState<Boolean>,
    selectedAlbumForOptions: MutableState<DirectoryInfo?>,
    isPasswordVerified: MutableState<Boolean>
) {
    setAlbumOptionsVisible(showAlbumOptionsSheet, false)
    setSelectedAlbumForOptions(selectedAlbumForOptions, null)
    setPasswordVerified(isPasswordVerified, false)
}

private fun dismissRenameDialog(
    showRenameDialog: MutableState<Boolean>
) {
    setRenameDialogVisible(showRenameDialog, false)
}

private fun renameAlbum(
    model: AlbumViewModel,
    context: android.content.Context,
    selectedAlbumForOptions: MutableState<DirectoryInfo?>,
    showRenameDialog: MutableState<Boolean>,
    newName: String
) {
    // Reads the selection when the dialog is confirmed, not when it opened.
    model.renameAlbum(getSelectedAlbumForOptions(selectedAlbumForOptions)!!, newName, context)
    setRenameDialogVisible(showRenameDialog, false)
}

private fun dismissDeleteDialog(
    showDeleteConfirmDialog: MutableState<Boolean>
) {
    setBooleanStateValue(showDeleteConfirmDialog, false)
}

private fun deleteAlbum(
    model: AlbumViewModel,
    context: android.content.Context,
    selectedAlbumForOptions: MutableState<DirectoryInfo?>,
    showDeleteConfirmDialog: MutableState<Boolean>
) {
    // Sends the selected album to trash rather than deleting it outright.
    model.moveAlbumToTrash(getSelectedAlbumForOptions(selectedAlbumForOptions)!!, context)
    setBooleanStateValue(showDeleteConfirmDialog, false)
}

private fun dismissCreateDialog(
    showCreateAlbumDialog: MutableState<Boolean>
) {
    setCreateAlbumDialogVisible(showCreateAlbumDialog, false)
}

private fun createAlbum(
    model: AlbumViewModel,
    context: android.content.Context,
    showCreateAlbumDialog: MutableState<Boolean>,
    albumName: String
) {
    // The dialog closes right after the request is handed to the view model.
    model.createAlbum(context, albumName)
    setCreateAlbumDialogVisible(showCreateAlbumDialog, false)
}

private fun dismissSortSheet(model: AlbumViewModel) {
    model.hideSortSheet()
}

private fun onToggleViewClicked(model: AlbumViewModel) {
    AnalyticsTracker.track("album_toggle_view")
    model.toggleGridView()
}

private fun openCloudSettings(context: android.content.Context) {
    AnalyticsTracker.track("album_cloud")
    context.startActivity(Intent(context, CloudSettingActivity::class.java))
}

private fun navigateToStart(navController: NavController) {
    // Goes to the recycle bin route and pops up to the graph's start destination while saving its
    // state. Single-top plus restoreState keeps the back stack from growing and brings back the
    // saved screen state.
    navController.navigate(app.navigation.Screen.RecycleBin.route) {
        popUpTo(navController.graph.findStartDestination().id) {
            saveState = true
        }
        launchSingleTop = true
        restoreState = true
    }
}

@OptIn(ExperimentalPermissionsApi::class)
private fun requestPermissions(storagePermissionsState: MultiplePermissionsState) {
    storagePermissionsState.launchMultiplePermissionRequest()
}
