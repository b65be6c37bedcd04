/*
 * Shows one hidden-media directory: a cover or gradient header, tabs, a lazy grid of its
 * sub-albums and hidden files, selection bars, a floating add menu, sort and album-option sheets,
 * dialogs and a bottom banner. Screen data comes from the view model's uiState, while which dialog
 * or sheet is open lives in local remembered flags that each overlay checks near the top of the
 * composition. Other activities (media picker, directory picker, cover picker, lock screens,
 * camera) are started through result launchers, whose handlers at the end of the file check the
 * result and call the view model. Actions on a locked sub-album go through verifyPassword, which
 * parks the action in pendingAction until the lock screen returns RESULT_OK. Camera capture first
 * creates a target URI in currentMediaUri and, when permission is missing, remembers the requested
 * capture in lastCameraAction for the permission callback.
 */
package app.directory.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex
import analytics.AnalyticsTracker
import com.callalin.activities.dir.compose.ComposeCustomDirPickerActivity
import com.callalin.activities.dir.compose.components.BottomBannerAd
import com.callalin.activities.lock.DirectoryLockActivity
import com.callalin.activities.media.AlbumCoverSelectionActivity
import com.callalin.activities.media.MediaSelectionActivity
import com.callalin.activities.permission.RequestSdCardWritePermissionActivity
import com.callalin.lock.app.AppLockManager
import com.callalin.network.SneakerService
import com.callalin.presentation.viewmodels.DirectoryDetailViewModel
import com.callalin.provider.domain.DirectoryInfo
import com.callalin.util.UserHelper
import app.ui.albumOptions
import app.album.showCreateAlbumDialog
import components.DeleteConfirmDialog
import components.DirectoryItemView
import components.DirectoryTabs
import components.EmptyHint
import components.ErrorDialog
import app.ui.FloatingAddMenu
import components.HiddenFileItem
import components.LoadingIndicator
import components.PermissionRequestDialog
import app.ui.ShowProgressDialog
import app.ui.AlbumNameDialog
import components.SelectionBottomBar
import components.SelectionTopBar
import app.ui.CoverPickerDialog
import app.ui.SortMenu
import components.SuccessDialog
import app.ui.TopAppBar
import app.ui.FadeVisibility
import app.ui.UrlImage
import app.ui.WarningDialog
import kotlinx.coroutines.launch
import org.koin.androidx.compose.koinViewModel
import app.resources.StringRes
import app.ui.theme.premiumGradientEnd
import app.ui.theme.premiumGradientStart
import app.helper.MediaCapture
import app.helper.MediaListCache
import app.helper.PermissionUtils
import android.os.Environment
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.PhotoLibrary
import app.helper.AnalyticsUtil
import app.helper.AppUtils
import com.callalin.info.MediaFileInfo
import com.callalin.lock.dir.DirectoryLockSetActivity
import com.callalin.util.PremiumHelper
import com.callalin.wiget.dialog.UnhidePathChooseDialog
import java.io.File

/**
 * Builds the whole screen for directoryInfo, taking the view model from Koin unless one is passed
 * in. Every overlay is driven by a remembered Boolean, so opening one means setting its flag and
 * closing it means clearing the flag from its callbacks.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun DirectoryDetailContent(
    directoryInfo: DirectoryInfo,
    onBackClick: () -> Unit,
    modifier: Modifier = Modifier,
    model: DirectoryDetailViewModel = koinViewModel()
) {
    val context = LocalContext.current
    // Null when the context is not a ComponentActivity, for example a wrapped context. In that
    // case the event collector, password setup, password removal and album deletion are all
    // skipped.
    val activity = context as? ComponentActivity
    val scope = rememberCoroutineScope()
    // Every new uiState emission recomposes the screen, so the lists, flags and progress values
    // below always reflect the latest view model state.
    val uiState by model.uiState.collectAsState()
    // The grid state is kept outside the grid so the load-more collector below can watch which
    // items are visible.
    val gridState = rememberLazyGridState()
    var isFabMenuExpanded by remember { mutableStateOf(false) }
    var showSortBottomSheet by remember { mutableStateOf(false) }
    var showCustomSortScreen by remember { mutableStateOf(false) }
    val sortBottomSheetState = rememberModalBottomSheetState()
    var showCreateSubAlbumDialog by remember { mutableStateOf(false) }
    var showDeleteConfirmDialog by remember { mutableStateOf(false) }
    var showSuccessDialog by remember { mutableStateOf(false) }
    // The raw MutableState objects for the dialog flags and texts are kept so they can be handed
    // to DetailEventCollector. The delegated vars next to them read and write the same state that
    // the dialogs below read.
    val showErrorDialogState = remember { mutableStateOf(false) }
    var showErrorDialog by showErrorDialogState
    val showPermissionDialogState = remember { mutableStateOf(false) }
    var showPermissionDialog by showPermissionDialogState
    val showWarningDialogState = remember { mutableStateOf(false) }
    var showWarningDialog by showWarningDialogState
    val messageDialogMessageState = remember { mutableStateOf("") }
    var messageDialogMessage by messageDialogMessageState
    val errorMessageState = remember { mutableStateOf("") }
    var errorMessage by errorMessageState
    val warningMessageState = remember { mutableStateOf("") }
    var warningMessage by warningMessageState
    val warningTitleState = remember { mutableStateOf("") }
    var warningTitle by warningTitleState
    val permissionDialogMessageState = remember { mutableStateOf("") }
    var permissionDialogMessage by permissionDialogMessageState
    val permissionDialogTitleState = remember { mutableStateOf("") }
    var permissionDialogTitle by permissionDialogTitleState
    val openFaqFromErrorState = remember { mutableStateOf(false) }
    var openFaqFromError by openFaqFromErrorState
    var isBannerVisible by remember { mutableStateOf(false) }
    // The banner height is kept in pixels as reported by BottomBannerAd. It stays 0 until the
    // banner reports, and it is converted back to dp on each composition for the grid padding and
    // the bottom bar offset.
    var bannerHeightPx by remember { mutableIntStateOf(0) }
    val density = LocalDensity.current
    val bannerHeightDp = with(density) { bannerHeightPx.toDp() }
    // Filled from the selection bar's onSizeChanged, so the grid can leave room for the bar while
    // in edit mode.
    var bottomBarHeightPx by remember { mutableIntStateOf(0) }
    val bottomBarHeightDp = with(density) { bottomBarHeightPx.toDp() }
    var showAlbumOptionsSheet by remember { mutableStateOf(false) }
    val albumOptionsSheetState = rememberModalBottomSheetState()
    // Set only after the lock screen succeeds. It is cleared whenever a sub-album is clicked or
    // its options sheet is opened or dismissed, so each new interaction with a locked album asks
    // for its password again.
    var isPasswordVerified by remember { mutableStateOf(false) }
    // An action that waits for the lock screen result. It is run by the lock screen launcher and
    // then cleared, so it runs at most once per success.
    var pendingAction by remember { mutableStateOf<(() -> Unit)?>(null) }
    val tabTitles = listOf(
        stringResource(StringRes.tab_all),
        stringResource(StringRes.tab_media),
        stringResource(StringRes.tab_albums)
    )
    // The index matches the order of tabTitles: 0 shows everything, 1 hides the albums section and
    // 2 hides the media section, except in edit mode, where media is always shown.
    var selectedTabIndex by remember { mutableIntStateOf(0) }
    // -1 means no capture was requested, 1 means photo and 2 means video. It is written before a
    // camera permission request so that onCameraPermissionResult knows which capture to start once
    // permission is granted.
    var lastCameraAction by remember { mutableIntStateOf(-1) }
    // rememberSaveable keeps the capture URI if the activity is recreated while the camera app is
    // in front. Otherwise the capture callbacks would find null and drop the new file.
    var currentMediaUri by rememberSaveable { mutableStateOf<Uri?>(null) }
    var showRenameDialog by remember { mutableStateOf(false) }
    var showSetCoverDialog by remember { mutableStateOf(false) }
    var showSetPasswordDialog by remember { mutableStateOf(false) }
    // The sub-album that was last clicked or opened in the options sheet. The rename, cover,
    // password, move and delete flows, and their launcher handlers, all act on whatever album this
    // holds when they run.
    var albumToEdit by remember { mutableStateOf<DirectoryInfo?>(null) }

    // Starts the media selection screen. The chosen files come back through handleHideMediaResult
    // and are hidden into this directory.
    val pickerMediaLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.StartActivityForResult(),
        onResult = { handleHideMediaResult(model, context, it) }
    )

    // Returns from the full cover selection screen. refreshDetailsLauncher applies the result to
    // the album held in albumToEdit.
    val setCoverLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.StartActivityForResult(),
        onResult = { refreshDetailsLauncher(context, albumToEdit, model, it) }
    )

    // The directory picker used to move the selected files. handleMoveFilesResult rejects an empty
    // choice or the current directory.
    val dirPickerForFilesLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.StartActivityForResult(),
        onResult = { handleMoveFilesResult(directoryInfo, context, model, it) }
    )

    // The directory picker used to move a whole sub-album. await2 moves albumToEdit to the
    // directory that was picked.
    val dirPickerForFoldersLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.StartActivityForResult(),
        onResult = { await2(context, albumToEdit, model, it) }
    )

    // Returns from the lock setup screen. await reads the new password and stores it on
    // albumToEdit.
    val setAlbumPasswordLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.StartActivityForResult(),
        onResult = { await(context, model, albumToEdit, it) }
    )

    // A RESULT_OK marks the password as verified for the session, so later verifyPassword calls
    // skip the lock screen. The flag is reset when the album options sheet is dismissed or an
    // album is picked from the grid.
    val visitLockAlbumLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.StartActivityForResult(),
        onResult = { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                isPasswordVerified = true
                // The pending action is read into a local before it runs. If nothing was pending,
                // as in the case where the lock screen was opened for navigation only, the album
                // in albumToEdit is opened instead.
                val action = pendingAction
                if (action != null) {
                    action()
                    pendingAction = null
                } else {
                    albumToEdit?.let { model.navigateToDirectory(it) }
                }
            }
        }
    )

    // Locked albums ask for their password once before the action runs
    val verifyPassword: (() -> Unit) -> Unit = { action ->
        val album = albumToEdit
        if (album != null && album.isLocked && !isPasswordVerified) {
            // The lock screen receives the album id, its name and its stored password as extras,
            // so it can check the entered password itself.
            val intent = Intent(context, DirectoryLockActivity::class.java)
            intent.putExtra("lock_directory_id", albumToEdit!!.dirId)
            intent.putExtra("lock_directory_name", albumToEdit!!.directoryName)
            intent.putExtra("lock_dir_password", albumToEdit!!.dirPassword)
            // The action is stored before launching so that the result callback can find it. On
            // any result other than RESULT_OK it stays parked until the next success or the next
            // verifyPassword call overwrites it.
            pendingAction = action
            visitLockAlbumLauncher.launch(intent)
        } else {
            // Unlocked albums, already verified albums and a null albumToEdit all run the action
            // at once.
            action()
        }
    }

    // The TakePicture contract writes into the URI it was launched with and reports only a success
    // flag. onPhotoCaptured therefore reads the URI from currentMediaUri.
    val takePictureLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.TakePicture(),
        onResult = { onPhotoCaptured(currentMediaUri, context, model, it) }
    )

    val recordVideoLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.CaptureVideo(),
        onResult = { onVideoCaptured(currentMediaUri, context, model, it) }
    )

    // A fresh content URI is created for each capture. If MediaCapture cannot create one,
    // currentMediaUri becomes null and the camera is not launched.
    val takePhotoWithModernApi: (ActivityResultLauncher<Uri>) -> Unit? = { launcher ->
        currentMediaUri = MediaCapture.createImageUri(context)
        currentMediaUri?.let { launcher.launch(it) }
    }

    // Does the same as the photo helper but for a video URI. The stored URI is what
    // onVideoCaptured later turns into a media entry.
    val recordVideoWithModernApi: (ActivityResultLauncher<Uri>) -> Unit? = { launcher ->
        currentMediaUri = MediaCapture.createVideoUri(context)
        currentMediaUri?.let { launcher.launch(it) }
    }

    // The permission callback receives the current lastCameraAction and both capture helpers, so a
    // granted permission continues straight into the capture the user asked for.
    val cameraPermissionLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.RequestPermission(),
        onResult = { granted ->
            onCameraPermissionResult(
                takePhotoWithModernApi,
                takePictureLauncher,
                recordVideoWithModernApi,
                recordVideoLauncher,
                context,
                lastCameraAction,
                granted
            )
        }
    )

    // The keys restart this collector whenever the item lists or the loading-more flag change, so
    // the lambda captures a fresh uiState. Without them, loadMoreOnScroll would keep seeing the
    // state from the first launch and could request the same page again.
    LaunchedEffect(gridState, uiState.mediaItems, uiState.subAlbums, uiState.isLoadingMore) {
        // Emits only when the last visible item changes. Its index is handed to loadMoreOnScroll,
        // which decides whether another page is needed. An empty grid emits null and is ignored.
        snapshotFlow { gridState.layoutInfo.visibleItemsInfo.lastOrNull() }
            .collect { lastVisibleItem ->
                lastVisibleItem?.let { model.loadMoreOnScroll(it.index) }
            }
    }

    if (activity != null) {
        // Events from the view model are collected only when a ComponentActivity is available. The
        // collector receives the message, permission, error and warning states so it can fill and
        // show those dialogs.
        DetailEventCollector(
            model,
            activity,
            context,
            directoryInfo,
            messageDialogMessageState,
            permissionDialogTitleState,
            permissionDialogMessageState,
            showPermissionDialogState,
            errorMessageState,
            openFaqFromErrorState,
            showErrorDialogState,
            warningTitleState,
            warningMessageState,
            showWarningDialogState,
        )
    }

    val isAllSelected by remember {
        derivedStateOf {
            // derivedStateOf tracks uiState through its delegate, so the value updates on each
            // emission. Example: 4 selected out of 4 items gives true, while 0 out of 0 gives
            // false because of the isNotEmpty check.
            val mediaItems = uiState.mediaItems
            uiState.selectedItems.size == mediaItems.size && mediaItems.isNotEmpty()
        }
    }

    val handleAddMedia: () -> Unit = {
        AnalyticsTracker.logEvent("click_add_photos_video_directory")
        pickerMediaLauncher.launch(Intent(context, MediaSelectionActivity::class.java))
    }

    // lastCameraAction is set before the permission check so that a later permission grant resumes
    // a photo and not a video.
    val handleTakePhoto: () -> Unit = {
        lastCameraAction = 1
        AnalyticsTracker.logEvent("click_take_photo_directory")
        if (PermissionUtils.hasCameraPermission(context)) {
            takePhotoWithModernApi(takePictureLauncher)
        } else {
            // Requests the standard camera runtime permission. The answer arrives in
            // cameraPermissionLauncher.
            cameraPermissionLauncher.launch("android.permission.CAMERA")
        }
    }

    val handleRecordVideo: () -> Unit = {
        lastCameraAction = 2
        AnalyticsTracker.logEvent("click_record_video_directory")
        if (PermissionUtils.hasCameraPermission(context)) {
            recordVideoWithModernApi(recordVideoLauncher)
        } else {
            cameraPermissionLauncher.launch("android.permission.CAMERA")
        }
    }

    // The chosen directory comes back to handleMoveFilesResult, which acts on the files currently
    // selected in the view model.
    val handleOpenDirectoryPicker: () -> Unit = {
        dirPickerForFilesLauncher.launch(Intent(context, ComposeCustomDirPickerActivity::class.java))
    }

    // The original location offered in the dialog is the folder of the first selected file only.
    // With nothing selected srcPath is empty, and sourceFolderOf("") returns "" because
    // File("").parent is null. For a directory named Trips, the new-folder option is DCIM/Trips.
    val handleShowUnhideDialog: () -> Unit = {
        val srcPath = uiState.selectedItems.firstOrNull()?.src_path ?: ""
        val directoryName = directoryInfo.directoryName.orEmpty()
        val hostActivity = context as? Activity
        if (hostActivity != null) {
            // The dialog needs a plain Activity. When the user confirms, the chosen target path is
            // passed to unhideSelectedFiles and the listener's second argument is ignored.
            AppUtils.showUnhideDialog(
                hostActivity,
                sourceFolderOf(srcPath),
                directoryName,
                unhideFolderFor(directoryName),
                UnhidePathChooseDialog.ConfirmListener { target, _ -> model.unhideSelectedFiles(context, target) }
            )
        }
    }

    // Opens a separate activity for the SD card write permission flow and does not wait for a
    // result.
    val handleSdCardPermissionRequest: () -> Unit = {
        context.startActivity(Intent(context, RequestSdCardWritePermissionActivity::class.java))
    }

    // Opens the help center address from SneakerService, and only when the context is an Activity.
    val handleOpenFaqPage: () -> Unit = {
        (context as? Activity)?.let { AppUtils.openUrl(it, SneakerService.HELP_CENTER) }
    }

    // The custom sort screen replaces this whole screen. The early return skips every dialog,
    // sheet and the grid until the back press or its back callback clears the flag.
    if (showCustomSortScreen) {
        BackHandler { showCustomSortScreen = false }
        DirectoryDetailScreen(
            model,
            onBackClick = { showCustomSortScreen = false })
        return
    }

    if (showCreateSubAlbumDialog) {
        // The first callback only closes the dialog. The second receives the name the user typed
        // and builds the new sub-album.
        showCreateAlbumDialog(
            { showCreateSubAlbumDialog = false },
            { albumName ->
                val info = DirectoryInfo()
                // A new sub-album always starts unlocked, of type GALLERY, with an empty password
                // and a freshly generated id. It is parented to this directory, so it shows up in
                // this screen's subAlbums.
                info.directoryName = albumName
                info.isLocked = false
                info.directoryType = "GALLERY"
                info.dirPassword = ""
                info.dirId = AppUtils.generateUuid()
                info.parentDirId = directoryInfo.dirId
                // The album is tagged with the current lock mode name from AppLockManager and with
                // the user id only when a user is logged in. Otherwise uid keeps its default.
                info.mode = AppLockManager.getModeName()
                if (UserHelper.isLoggedIn(context)) {
                    info.uid = UserHelper.getUserId(context)
                }
                (context as? ComponentActivity)?.let { model.createAlbum(info, it) }
                // The dialog closes even when the context is not a ComponentActivity and no album
                // was created.
                showCreateSubAlbumDialog = false
            }
        )
    }

    if (showDeleteConfirmDialog) {
        // Confirming sends the current selection to the recycle bin through the view model.
        DeleteConfirmDialog(
            onDismiss = { showDeleteConfirmDialog = false },
            onConfirm = { model.moveFilesToRecycleBin(context) }
        )
    }

    if (showSuccessDialog) {
        // Shows messageDialogMessage, the text that DetailEventCollector can set through the state
        // it was given.
        SuccessDialog(messageDialogMessage) { showSuccessDialog = false }
    }

    if (showErrorDialog) {
        // The third argument is the FAQ link callback. It is passed only when openFaqFromError is
        // set, so the dialog gets null and no help link otherwise.
        ErrorDialog(
            errorMessage,
            { showErrorDialog = false },
            if (openFaqFromError) {
                { handleOpenFaqPage() }
            } else {
                null
            }
        )
    }

    if (showPermissionDialog) {
        // The first callback opens the SD card permission activity and the second only closes the
        // dialog, which means the flag stays set while the permission flow runs.
        PermissionRequestDialog(
            permissionDialogMessage,
            permissionDialogTitle,
            { handleSdCardPermissionRequest() },
            { showPermissionDialog = false }
        )
    }

    if (showWarningDialog) {
        // A warning always offers the FAQ page as its second action, unlike the error dialog,
        // which offers it only when openFaqFromError is set.
        WarningDialog(
            warningMessage,
            warningTitle,
            { showWarningDialog = false },
            { handleOpenFaqPage() }
        )
    }

    if (uiState.showProgress) {
        // Progress comes entirely from uiState, including the overall current and max counts and
        // the single-file progress. The dismiss callback is empty, so only the view model clearing
        // showProgress hides it.
        ShowProgressDialog(
            uiState.progressMessage,
            uiState.progressCurrent,
            uiState.progressMax,
            uiState.singleFileProgress,
            {}
        )
    }

    if (showRenameDialog && albumToEdit != null) {
        // Starts with the current name, using an empty string when the name is null. Renaming goes
        // through the view model, which needs a ComponentActivity.
        AlbumNameDialog(
            albumToEdit!!.directoryName.orEmpty(),
            { showRenameDialog = false },
            { newName ->
                (context as? ComponentActivity)?.let { model.renameAlbum(albumToEdit!!, newName, it) }
                showRenameDialog = false
            }
        )
    }

    if (showSetCoverDialog && albumToEdit != null) {
        // The quick picker offers the thumbnails of the media currently loaded in this screen,
        // with null thumbnails given as "". The last callback opens the full cover selection
        // activity instead.
        CoverPickerDialog(
            albumToEdit!!.coverUrl,
            uiState.mediaItems.map { it.safeThumbUrl ?: "" },
            { showSetCoverDialog = false },
            { newCoverUrl ->
                showSetCoverDialog = false
                // Picking the cover that is already set does nothing, so no update is sent.
                if (newCoverUrl != albumToEdit!!.coverUrl) {
                    (context as? ComponentActivity)?.let { model.applyAlbumCover(albumToEdit!!, newCoverUrl, it) }
                }
            },
            {
                val intent = Intent(context, AlbumCoverSelectionActivity::class.java)
                // The selection activity is told which album it is choosing for through dir_id.
                // Its result is applied to albumToEdit by refreshDetailsLauncher.
                intent.putExtra("dir_id", albumToEdit!!.dirId)
                setCoverLauncher.launch(intent)
                showSetCoverDialog = false
            }
        )
    }

    if (showAlbumOptionsSheet && albumToEdit != null) {
        // Dismissing the sheet also drops the password verification, so reopening options on a
        // locked album asks for the password again.
        ModalBottomSheet(
            onDismissRequest = {
                showAlbumOptionsSheet = false
                isPasswordVerified = false
            },
            sheetState = albumOptionsSheetState
        ) {
            albumOptions(
                albumTitle = albumToEdit!!.directoryName.orEmpty(),
                onRename = {
                    scope.launch {
                        // hide() suspends until the sheet animation ends. Only then is the flag
                        // cleared and the lock screen or dialog opened, so the sheet does not
                        // vanish abruptly or overlap the next screen.
                        albumOptionsSheetState.hide()
                        showAlbumOptionsSheet = false
                        // For a locked album that is not yet verified, the rename dialog opens
                        // only after the lock screen returns RESULT_OK.
                        verifyPassword { showRenameDialog = true }
                    }
                },
                onSetCover = {
                    scope.launch {
                        albumOptionsSheetState.hide()
                        showAlbumOptionsSheet = false
                        // The cover dialog waits for the same password check as rename.
                        verifyPassword { showSetCoverDialog = true }
                    }
                },
                onSetPassword = {
                    scope.launch {
                        albumOptionsSheetState.hide()
                        showAlbumOptionsSheet = false
                        // Setting a password does not go through verifyPassword. Its result is
                        // handled by await with the album in albumToEdit. Album passwords are a
                        // premium feature.
                        if (activity != null && albumToEdit != null) {
                            showSetPasswordDialog = true
                            if (!PremiumHelper.isPremiumValid(activity)) {
                                AnalyticsUtil.logEvent("prepage_from_dir_lock", activity)
                                PremiumHelper.showPremiumHint(activity)
                                // Without a valid premium state the flow stops after logging the
                                // event and showing the premium hint, and the lock setup screen is
                                // never opened.
                                return@launch
                            }
                            // The lock setup screen gets the album id and name. The chosen
                            // password returns through setAlbumPasswordLauncher.
                            setAlbumPasswordLauncher.launch(Intent(context, DirectoryLockSetActivity::class.java).apply {
                                putExtra("lock_directory_id", albumToEdit!!.dirId)
                                putExtra("lock_directory_name", albumToEdit!!.directoryName)
                            })
                        }
                    }
                },
                onCancelPassword = {
                    scope.launch {
                        albumOptionsSheetState.hide()
                        showAlbumOptionsSheet = false
                        verifyPassword {
                            val album = albumToEdit
                            if (activity != null && album != null) {
                                // The album's current stored password, or an empty string when it
                                // is null, is passed along to the view model together with the
                                // album.
                                model.removeAlbumPassword(album, album.dirPassword.orEmpty(), activity)
                            }
                        }
                    }
                },
                onMove = {
                    scope.launch {
                        albumOptionsSheetState.hide()
                        showAlbumOptionsSheet = false
                        verifyPassword {
                            if (albumToEdit != null) {
                                // exclude_dir_id asks the picker to leave out the album being
                                // moved. The chosen target is handled by await2.
                                dirPickerForFoldersLauncher.launch(
                                    Intent(context, ComposeCustomDirPickerActivity::class.java)
                                        .putExtra("exclude_dir_id", albumToEdit!!.dirId)
                                )
                            }
                        }
                    }
                },
                onDelete = {
                    scope.launch {
                        albumOptionsSheetState.hide()
                        showAlbumOptionsSheet = false
                        // Deletion needs both an album and a ComponentActivity. If either one is
                        // missing, nothing happens after the password check.
                        verifyPassword { albumToEdit?.let { album -> activity?.let { model.deleteSelectedAlbum(album, it) } } }
                    }
                },
                hideSetCover = albumToEdit?.fileCount == 0,
                hasPassword = albumToEdit?.isLocked == true
            )
        }
    }

    // Layers are stacked by zIndex: the header at the default level, the fade overlay and banner
    // at 1, the app bar and add menu at 2, and the selection bars at 3, so edit-mode bars sit
    // above everything else.
    Box(modifier = modifier.fillMaxSize()) {
        // A directory with a cover shows the image at 200dp under a flat 20 percent black tint. A
        // directory without one gets a 150dp theme gradient instead.
        if (directoryInfo.coverUrl != null) {
            UrlImage(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(200.dp),
                context = context,
                url = directoryInfo.coverUrl ?: ""
            )
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(200.dp)
                    .background(
                        Brush.verticalGradient(
                            listOf(
                                Color.Black.copy(alpha = 0.2f),
                                Color.Black.copy(alpha = 0.2f)
                            )
                        )
                    )
            )
        } else {
            Box(
                Modifier
                    .fillMaxWidth()
                    .height(150.dp)
                    .background(
                        Brush.linearGradient(
                            listOf(
                                MaterialTheme.premiumGradientStart.copy(alpha = 0.7f),
                                MaterialTheme.premiumGradientEnd.copy(alpha = 0.4f)
                            )
                        )
                    )
            )
        }

        // The fade overlay is shown only outside edit mode, in step with the normal app bar.
        FadeVisibility(
            modifier = Modifier
                .fillMaxWidth()
                .height(150.dp)
                .zIndex(1f),
            visible = !uiState.isEditMode
        )

        // The unnamed third argument is an empty callback. toggleListView returns the new mode,
        // and that value decides which analytics event is logged.
        TopAppBar(
            title = directoryInfo.directoryName.orEmpty(),
            onBackClick = onBackClick,
            {},
            modifier = Modifier.zIndex(2f),
            onEditClick = {
                model.toggleEditMode()
                AnalyticsTracker.logEvent("directory_detail_item_edit")
            },
            onSortClick = {
                showSortBottomSheet = true
                AnalyticsTracker.logEvent("directory_detail_item_sort")
            },
            onViewModeClick = {
                if (model.toggleListView()) {
                    AnalyticsTracker.logEvent("directory_detail_view_list")
                } else {
                    AnalyticsTracker.logEvent("directory_detail_view_grid")
                }
            },
            isGridView = !uiState.isListView,
            visible = !uiState.isEditMode
        )

        // Select-all toggles between selecting every media item and clearing the selection. Its
        // checked state comes from isAllSelected.
        SelectionTopBar(
            isEditMode = uiState.isEditMode,
            selectedCount = uiState.selectedItems.size,
            totalCount = uiState.mediaItems.size,
            isAllSelected = isAllSelected,
            onSelectAllClick = { selected -> if (selected) model.selectAll() else model.clearSelection() },
            onCancelClick = { model.toggleEditMode() },
            modifier = Modifier
                .zIndex(3f)
                .align(Alignment.TopCenter)
        )

        val backgroundShape = RoundedCornerShape(16.dp, 16.dp, 0.dp, 0.dp)
        // The content sheet starts 120dp down, so its rounded top overlaps the bottom of the 150dp
        // or 200dp header.
        Surface(
            modifier = Modifier
                .padding(top = 120.dp)
                .fillMaxSize(),
            shape = backgroundShape,
            color = MaterialTheme.colorScheme.surface,
            shadowElevation = 8.dp
        ) {
            Column(modifier = Modifier.fillMaxSize()) {
                if (!uiState.isEditMode) {
                    // Tabs are hidden in edit mode. The grid then ignores the album filter and
                    // shows all media for selection.
                    DirectoryTabs(tabTitles, selectedTabIndex, { selectedTabIndex = it })
                }
                LoadingIndicator(uiState.isLoading)
                // The empty hint and the grid are mutually exclusive and are both hidden while the
                // first load is running. The hint is lifted 160dp above the bottom.
                if (uiState.isEmpty && !uiState.isLoading) {
                    Box(
                        modifier = Modifier
                            .fillMaxSize()
                            .padding(bottom = 160.dp),
                        contentAlignment = Alignment.Center
                    ) {
                        EmptyHint(stringResource(StringRes.dir_detail_hint), Icons.Outlined.PhotoLibrary)
                    }
                }
                if (!uiState.isEmpty && !uiState.isLoading) {
                    // List view is a single column and grid view uses three. Section headers and
                    // footers span every column.
                    val columnCount = if (uiState.isListView) 1 else 3
                    // The bottom padding keeps the last row above the overlays. Example: in edit
                    // mode with a 56dp bar and a visible 50dp banner, 16 + 56 + 50 gives 122dp.
                    val bottomPadding = 16.dp +
                        (if (uiState.isEditMode) bottomBarHeightDp else 0.dp) +
                        (if (isBannerVisible) bannerHeightDp else 0.dp)
                    LazyVerticalGrid(
                        columns = GridCells.Fixed(columnCount),
                        modifier = Modifier.fillMaxSize(),
                        state = gridState,
                        contentPadding = PaddingValues(
                            start = 16.dp,
                            top = 16.dp,
                            end = 16.dp,
                            bottom = bottomPadding
                        ),
                        verticalArrangement = Arrangement.spacedBy(8.dp),
                        horizontalArrangement = Arrangement.spacedBy(8.dp)
                    ) {
                        // The albums section appears on the All and Albums tabs, never in edit
                        // mode, and only when there are sub-albums.
                        if (selectedTabIndex != 1 && !uiState.isEditMode && uiState.subAlbums.isNotEmpty()) {
                            item(span = { GridItemSpan(columnCount) }) {
                                Text(text = stringResource(StringRes.tab_albums))
                            }
                            // Clicking an album remembers it and resets verification before
                            // verifyPassword. Opening its options also resets verification, so
                            // locked albums ask again each time.
                            items(uiState.subAlbums) { album ->
                                DirectoryItemView(
                                    directory = album,
                                    isListView = uiState.isListView,
                                    isEditMode = false,
                                    onClick = {
                                        albumToEdit = album
                                        isPasswordVerified = false
                                        verifyPassword { model.navigateToDirectory(album) }
                                    },
                                    onMoreClick = {
                                        albumToEdit = album
                                        isPasswordVerified = false
                                        showAlbumOptionsSheet = true
                                    }
                                )
                            }
                            item(span = { GridItemSpan(columnCount) }) {
                                Spacer(modifier = Modifier.height(8.dp))
                            }
                        }
                        // Media appears on the All and Media tabs, or on any tab while in edit
                        // mode, and only when there are media items.
                        if ((selectedTabIndex != 2 || uiState.isEditMode) && uiState.mediaItems.isNotEmpty()) {
                            item(span = { GridItemSpan(columnCount) }) {
                                Text(text = stringResource(StringRes.tab_media))
                            }
                            items(uiState.mediaItems) { hiddenFile ->
                                HiddenFileItem(
                                    file = hiddenFile,
                                    isListView = uiState.isListView,
                                    isEditMode = uiState.isEditMode,
                                    isSelected = uiState.selectedItems.contains(hiddenFile),
                                    onClick = {
                                        if (uiState.isEditMode) {
                                            // In edit mode a click toggles selection. Otherwise
                                            // the preview opens at the item's position in the full
                                            // media list together with this directory's id.
                                            model.toggleSelection(hiddenFile)
                                        } else {
                                            model.previewMedia(context, uiState.mediaItems.indexOf(hiddenFile), directoryInfo.dirId.orEmpty())
                                        }
                                    }
                                )
                            }
                        }
                        // A spanning spinner is shown at the end while the next page loads, which
                        // also keeps the last visible index moving for the load-more collector.
                        if (uiState.isLoadingMore) {
                            item(span = { GridItemSpan(columnCount) }) {
                                Box(
                                    modifier = Modifier.fillMaxWidth(),
                                    contentAlignment = Alignment.Center
                                ) {
                                    CircularProgressIndicator()
                                }
                            }
                        }
                    }
                }
            }
        }

        // Its measured height goes into bottomBarHeightPx for the grid padding. When the banner is
        // visible, the bar is padded up by the banner's height so the two do not overlap.
        SelectionBottomBar(
            isEditMode = uiState.isEditMode,
            selectedCount = uiState.selectedItems.size,
            onDeleteClick = {
                showDeleteConfirmDialog = true
                AnalyticsTracker.logEvent("directory_detail_item_delete")
            },
            onMoveClick = {
                handleOpenDirectoryPicker()
                AnalyticsTracker.logEvent("directory_detail_item_move")
            },
            onUnhideClick = {
                handleShowUnhideDialog()
                AnalyticsTracker.logEvent("directory_detail_item_unhide")
            },
            onExportClick = {
                model.exportFiles(context)
                AnalyticsTracker.logEvent("directory_detail_item_export")
            },
            modifier = Modifier
                .onSizeChanged { bottomBarHeightPx = it.height }
                .align(Alignment.BottomCenter)
                .padding(bottom = if (!isBannerVisible) 0.dp else bannerHeightDp)
                .zIndex(3f)
        )

        if (!uiState.isEditMode) {
            // The add menu exists only outside edit mode. Each action also collapses the menu.
            FloatingAddMenu(
                isExpanded = isFabMenuExpanded,
                onToggle = { isFabMenuExpanded = !isFabMenuExpanded },
                onAddMediaFile = {
                    handleAddMedia()
                    isFabMenuExpanded = false
                },
                onTakePhoto = {
                    handleTakePhoto()
                    isFabMenuExpanded = false
                },
                onRecordVideo = {
                    handleRecordVideo()
                    isFabMenuExpanded = false
                },
                onCreateAlbum = {
                    AnalyticsTracker.logEvent("click_create_sub_album")
                    showCreateSubAlbumDialog = true
                    isFabMenuExpanded = false
                },
                modifier = Modifier
                    .padding(bottom = 0.dp)
                    .zIndex(2f)
            )
        }

        if (showSortBottomSheet) {
            ModalBottomSheet(
                onDismissRequest = { showSortBottomSheet = false },
                sheetState = sortBottomSheetState
            ) {
                // Choosing a sort mode applies it at once and then closes the sheet after its hide
                // animation. Custom order closes the sheet and switches to the custom sort screen
                // handled at the top.
                SortMenu(
                    sortMode = uiState.sortMode,
                    onSortModeSelected = { sortType ->
                        model.changeSortMode(sortType)
                        scope.launch {
                            sortBottomSheetState.hide()
                            showSortBottomSheet = false
                        }
                    },
                    onCustomOrder = {
                        scope.launch {
                            sortBottomSheetState.hide()
                            showSortBottomSheet = false
                            showCustomSortScreen = true
                        }
                    }
                )
            }
        }

        // The banner is requested only outside edit mode. It reports whether it is visible and its
        // height in dp, which is stored in pixels and read back as dp for the padding above.
        BottomBannerAd(
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .fillMaxWidth()
                .zIndex(1f),
            showAd = !uiState.isEditMode,
            onHeightChange = { visible: Boolean, height: Dp ->
                isBannerVisible = visible
                bannerHeightPx = with(density) { height.toPx() }.toInt()
            }
        )
    }
}

/**
 * Handles the result of the album move picker. It needs RESULT_OK, result data and an album from
 * the options sheet. A missing target id or name is passed as an empty string.
 */
private fun await2(
    context: Context,
    albumToEdit: DirectoryInfo?,
    model: DirectoryDetailViewModel,
    result: ActivityResult
) {
    // A cancelled picker ends here without any change.
    if (result.resultCode != Activity.RESULT_OK) return
    val data = result.data ?: return
    val targetId = data.getStringExtra("dir_id")
    val targetName = data.getStringExtra("dir_name")
    if (albumToEdit == null) return
    // The move goes ahead only when the context is a ComponentActivity.
    val activity = context as? ComponentActivity
    activity?.let { model.moveAlbum(it, albumToEdit, targetId ?: "", targetName ?: "") }
}

/**
 * Handles the lock setup result. On RESULT_OK it stores the returned password on the album that
 * was held in albumToEdit.
 */
private fun await(
    context: Context,
    model: DirectoryDetailViewModel,
    albumToEdit: DirectoryInfo?,
    result: ActivityResult
) {
    if (result.resultCode != Activity.RESULT_OK) return
    // The new password is read from the lock_dir_password extra of the returned intent.
    val password = result.data?.getStringExtra("lock_dir_password")!!
    val activity = context as? ComponentActivity
    activity?.let { act -> albumToEdit?.let { model.setAlbumPassword(it, password, act) } }
}

/**
 * Handles the media picker result. The chosen files do not arrive in the intent itself. Only a
 * session id does, and it is used to look up the list in MediaListCache.
 */
private fun handleHideMediaResult(
    model: DirectoryDetailViewModel,
    context: Context,
    result: ActivityResult
) {
    if (result.resultCode == Activity.RESULT_OK) {
        val data = result.data ?: return
        AnalyticsTracker.logEvent("hide_media_success")
        val id = data.getStringExtra("selected_media_session_id") ?: return
        // Stops here when the cache has no list under that id. Entries that are not MediaFileInfo
        // are filtered out before hiding.
        val files = MediaListCache.take(id) ?: return
        model.hideFiles(context, files.filterIsInstance<MediaFileInfo>())
    } else {
        // A cancel or failure is only logged, and no files are hidden.
        AppUtils.logTagged("DirectoryDetailScreen", "Media selection cancelled or failed.")
    }
}

/**
 * Sets list or grid mode to the requested value. toggleListView only flips the mode, so it is
 * called only when the current mode differs from the requested one.
 */
private fun setListView(model: DirectoryDetailViewModel, selected: Boolean) {
    if (selected != model.uiState.value.isListView) model.toggleListView()
}

/** The folder a file was hidden from, offered as the "original location" of an unhide. */
internal fun sourceFolderOf(path: String): String = File(path).parent ?: ""

/** Where an unhide into a new folder puts the files of an album (DCIM/<album name>). */
internal fun unhideFolderFor(directoryName: String): String =
    File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), directoryName).absolutePath

/**
 * Handles the file move picker result. It needs RESULT_OK and data, warns when no directory was
 * chosen, and refuses to move files into the directory they are already in.
 */
private fun handleMoveFilesResult(
    directoryInfo: DirectoryInfo,
    context: Context,
    model: DirectoryDetailViewModel,
    result: ActivityResult
) {
    if (result.resultCode != Activity.RESULT_OK) return
    val data = result.data ?: return
    val albumId = data.getStringExtra("dir_id")
    val albumName = data.getStringExtra("dir_name")
    // A null or empty id shows the "please select" toast and nothing is moved.
    if (albumId.isNullOrEmpty()) {
        Toast.makeText(context, context.getString(StringRes.please_select_dir), Toast.LENGTH_SHORT).show()
        return
    }
    // Picking the current directory only shows the "you are here" toast. Any other id moves the
    // selected files, with a missing name sent as "".
    if (albumId == directoryInfo.dirId) {
        Toast.makeText(context, context.getString(StringRes.you_are_here), Toast.LENGTH_SHORT).show()
    } else {
        model.moveFiles(context, albumId, albumName ?: "")
    }
}

/**
 * Handles the full cover selection result. The returned intent is passed unchanged to
 * setAlbumCover along with the album, and only on RESULT_OK with a non-null album.
 */
private fun refreshDetailsLauncher(
    context: Context,
    albumToEdit: DirectoryInfo?,
    model: DirectoryDetailViewModel,
    result: ActivityResult
) {
    if (result.resultCode != Activity.RESULT_OK || albumToEdit == null) return
    val activity = context as? ComponentActivity
    activity?.let { model.setAlbumCover(it, albumToEdit, result.data) }
}

/**
 * Handles the video capture result reported by CaptureVideo. The video file itself is expected at
 * the URI that was created before launch.
 */
private fun onVideoCaptured(
    currentMediaUri: Uri?,
    context: Context,
    model: DirectoryDetailViewModel,
    result: Boolean
) {
    if (!result) {
        // On a failed or cancelled capture, MediaCapture is told to clean up, and nothing is
        // saved.
        MediaCapture.endCancelledCapture(context)
        return
    }
    val uri = currentMediaUri ?: return
    // The boolean is the isVideo flag: true here and false for the photo path below. A null result
    // means the file could not be read as media and nothing is added.
    val mediaInfo = MediaCapture.createMediaFileInfo(context, uri, true) ?: return
    // The single captured file is saved into this directory through the same saveFiles path used
    // for other media.
    model.saveFiles(context, listOf(mediaInfo))
}

/**
 * Resumes a camera action once the permission answer arrives. lastCameraAction chooses the
 * capture: 1 for photo and 2 for video, while -1 or any other value starts nothing.
 */
private fun onCameraPermissionResult(
    takePhotoWithModernApi: (ActivityResultLauncher<Uri>) -> Unit?,
    takePictureLauncher: ActivityResultLauncher<Uri>,
    recordVideoWithModernApi: (ActivityResultLauncher<Uri>) -> Unit?,
    recordVideoLauncher: ActivityResultLauncher<Uri>,
    context: Context,
    lastCameraAction: Int,
    isGranted: Boolean
) {
    if (isGranted) {
        when (lastCameraAction) {
            1 -> takePhotoWithModernApi(takePictureLauncher)
            2 -> recordVideoWithModernApi(recordVideoLauncher)
        }
    } else {
        // A denied permission shows a toast, and the requested capture is dropped.
        Toast.makeText(context, context.getString(StringRes.camera_permission_required), Toast.LENGTH_SHORT).show()
    }
}

/**
 * Handles the photo capture result reported by TakePicture, which gives only a success flag. The
 * image is read back from currentMediaUri.
 */
private fun onPhotoCaptured(
    currentMediaUri: Uri?,
    context: Context,
    model: DirectoryDetailViewModel,
    isSuccess: Boolean
) {
    if (!isSuccess) {
        // As with video, a failed or cancelled capture triggers the MediaCapture cleanup and
        // returns without saving.
        MediaCapture.endCancelledCapture(context)
        return
    }
    // A missing URI, for example when none could be created before launch, ends the flow silently.
    val uri = currentMediaUri ?: return
    // false marks the capture as a photo (not a video).
    val mediaInfo = MediaCapture.createMediaFileInfo(context, uri, false) ?: return
    model.saveFiles(context, listOf(mediaInfo))
}
