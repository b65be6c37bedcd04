package app.directory.ui

import android.content.Intent
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.*
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.*
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.zIndex
import com.callalin.activities.lock.DirectoryLockActivity
import com.callalin.presentation.viewmodels.DirectoryPickerViewModel
import com.callalin.provider.domain.DirectoryInfo
import app.helper.AnalyticsUtil
import app.helper.AppUtils
import app.resources.StringRes
import app.ui.UrlImage
import app.coil.isHttpUrl
import org.koin.androidx.compose.koinViewModel
import kotlinx.coroutines.launch

/**
 * Directory picker screen for browsing directories
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun DirectoryPicker(
    onBackClick: () -> Unit,
    onDirectorySelected: (DirectoryInfo) -> Unit,
    searchQuery: String? = null,
    modifier: Modifier = Modifier,
    model: DirectoryPickerViewModel = koinViewModel()
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val uiState by model.stateFlow.collectAsState()
    val snackbarHostState = remember { SnackbarHostState() }
    var newFolderName by remember { mutableStateOf("") }
    // Track which action was pending when a lock-verify activity was launched.
    // null means no verify in progress.
    var unlockAction by remember { mutableStateOf<UnlockAction?>(null) }

    // This re-runs whenever searchQuery changes and reloads from the root (null parent) with the
    // new query.
    LaunchedEffect(searchQuery) {
        model.setSearchQuery(searchQuery)
        model.loadDirectories(context, null, excludeDirId = searchQuery)
    }


    val unlockDirectoryLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        // The lock-verify activity returned. Read the action that started it.
        if (result.resultCode == android.app.Activity.RESULT_OK) {
            // The directory to act on is read from the state when the result arrives, not captured
            // at launch, so it must still be there at that point.
            uiState.pendingLockedDirectory?.let { dir ->
                when (unlockAction) {
                    UnlockAction.SELECT -> onDirectorySelected.invoke(dir)
                    UnlockAction.BROWSE -> model.appendDirectory(context, dir)
                    // With no recorded action, the result does nothing except clear the selection
                    // below.
                    null -> {}
                }
            }
            // Both are cleared only on RESULT_OK. A cancelled verify leaves them set, and the next
            // launch overwrites them.
            model.setSelectedDirectory(null)
            unlockAction = null
        }
    }

    // Locked directories are only appended after the lock activity returns OK; unlocked ones are
    // appended straight away.
    fun navigateToSubdir(dir: DirectoryInfo) {
        if (dir.isLocked) {
            model.setSelectedDirectory(dir)
            // Browse into the directory once it has been unlocked.
            unlockAction = UnlockAction.BROWSE
            // These extra keys are repeated in launchUnlock; both places must use the same names
            // for the lock activity to receive them.
            val intent = Intent(context, DirectoryLockActivity::class.java).apply {
                putExtra("lock_directory_id", dir.dirId)
                putExtra("lock_directory_name", dir.directoryName)
                putExtra("lock_dir_password", dir.dirPassword)
            }
            unlockDirectoryLauncher.launch(intent)
        } else {
            model.appendDirectory(context, dir)
        }
    }

    fun launchUnlock(dir: DirectoryInfo, action: UnlockAction) {
        model.setSelectedDirectory(dir)
        unlockAction = action
        val intent = Intent(context, DirectoryLockActivity::class.java).apply {
            putExtra("lock_directory_id", dir.dirId)
            putExtra("lock_directory_name", dir.directoryName)
            putExtra("lock_dir_password", dir.dirPassword)
        }
        unlockDirectoryLauncher.launch(intent)
    }

    // A tap selects the directory, going through the lock activity first when it is locked.
    fun selectDirectory(dir: DirectoryInfo) {
        if (dir.isLocked) {
            launchUnlock(dir, UnlockAction.SELECT)
        } else {
            onDirectorySelected.invoke(dir)
        }
    }

    Box(modifier = modifier.fillMaxSize()) {
        // Floating TopAppBar at top (Z-index 2)
        TopAppBar(
            title = { Text(stringResource(StringRes.please_select_dir)) },
            modifier = Modifier
                .zIndex(2f)
                .windowInsetsPadding(WindowInsets.statusBars),
            navigationIcon = {
                IconButton(onClick = onBackClick) {
                    Icon(Icons.Default.ArrowBack, contentDescription = stringResource(StringRes.back_icon))
                }
            },
            actions = {
                IconButton(onClick = {
                    AnalyticsUtil.logEvent("create_folder", context)
                    model.setAllowHidden(true)
                }) {
                    Icon(Icons.Default.Add, contentDescription = stringResource(StringRes.create_folder_icon))
                }
            },
            colors = TopAppBarDefaults.topAppBarColors(containerColor = MaterialTheme.colorScheme.surface)
        )

        Surface(
            modifier = Modifier
                .padding(top = WindowInsets.statusBars.asPaddingValues().calculateTopPadding() + 64.dp)
                .fillMaxSize(),
            shape = RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp),
            color = MaterialTheme.colorScheme.surface,
            shadowElevation = 8.dp
        ) {
            Box {
                if (uiState.breadcrumbs.isNotEmpty()) {
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .background(MaterialTheme.colorScheme.surfaceVariant)
                            .padding(horizontal = 16.dp, vertical = 12.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text(
                            text = stringResource(StringRes.directory_root),
                            fontSize = 14.sp,
                            color = MaterialTheme.colorScheme.primary,
                            modifier = Modifier.clickable { model.reloadRoot(context) })

                        uiState.breadcrumbs.forEachIndexed { index, dir ->
                            Text(stringResource(StringRes.breadcrumb_separator), fontSize = 14.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
                            val isLast = index == uiState.breadcrumbs.size - 1
                            Text(dir.directoryName.orEmpty(), fontSize = 14.sp,
                                color = if (isLast) MaterialTheme.colorScheme.onSurface else MaterialTheme.colorScheme.primary,
                                overflow = TextOverflow.Ellipsis, maxLines = 1,
                                modifier = if (!isLast) Modifier.clickable { model.loadDirectories(context, uiState.breadcrumbs.subList(0, index + 1).last().dirId, excludeDirId = searchQuery) } else Modifier
                            )
                        }
                    }
                }

                LazyColumn(
                    modifier = Modifier.fillMaxSize().padding(top = if (uiState.breadcrumbs.isNotEmpty()) 48.dp else 0.dp),
                    contentPadding = PaddingValues(16.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    // The empty message is shown only after loading finishes, so it never appears
                    // together with the loading row.
                    if (!uiState.isLoading && uiState.directories.isEmpty()) {
                        item { Text(stringResource(StringRes.empty_item)) }
                    }
                    if (uiState.isLoading) {
                        item { Text(stringResource(StringRes.loading_item)) }
                    }

                    items(uiState.directories) { directory ->
                        DirectoryItem(directory = directory,
                            onClick = { selectDirectory(directory) },
                            onLongClick = { navigateToSubdir(directory) },
                            showBrowse = directory.hasSubdirectories
                        )
                    }
                }
            }
        }
        SnackbarHost(hostState = snackbarHostState, modifier = Modifier.align(Alignment.BottomCenter).padding(16.dp))
    }


    if (uiState.showCreateDialog) {
        // Every way out of the dialog calls setAllowHidden(false), the counterpart of the add
        // action's setAllowHidden(true).
        AlertDialog(onDismissRequest = { model.setAllowHidden(false) },
            confirmButton = {
                TextButton(onClick = {
                    if (newFolderName.isNotEmpty()) {
                        if (model.createDirectory(context, newFolderName)) {
                            // showSnackbar suspends, so it needs the composition scope rather than
                            // the click handler.
                            scope.launch { snackbarHostState.showSnackbar(context.getString(StringRes.folder_created_success)) }
                        }
                        // The name is cleared and the dialog closed whether or not creation
                        // succeeded. Only success shows the snackbar.
                        newFolderName = ""
                        model.setAllowHidden(false)
                    }
                }) {
                    Text(stringResource(StringRes.confirm_button))
                }
            },
            dismissButton = { TextButton(onClick = { model.setAllowHidden(false) }){ Text(stringResource(StringRes.cancel_button)) } },
            title = { Text(stringResource(StringRes.create_album_title)) },
            text = {
                OutlinedTextField(value = newFolderName, onValueChange = { newFolderName = it }, modifier = Modifier.fillMaxWidth(), label = { Text(stringResource(StringRes.enter_album_name)) }, singleLine = true)
            })
    }
}

@Composable
fun DirectoryItem(
    directory: DirectoryInfo,
    onClick: () -> Unit,
    onLongClick: () -> Unit,
    showBrowse: Boolean = false,
    modifier: Modifier = Modifier
) {
    val context = LocalContext.current
    Row(verticalAlignment = Alignment.CenterVertically,
        modifier = modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(8.dp))
            .background(MaterialTheme.colorScheme.surface)
            .clickable(onClick = onClick)
            .padding(8.dp)
    ) {
        Box(
            modifier = Modifier.size(80.dp).clip(RoundedCornerShape(7.dp)),
            contentAlignment = Alignment.TopStart
        ) {
            // A cover is drawn for an http URL or a non-empty file. Otherwise a gradient
            // placeholder is shown.
            if (directory.coverUrl?.isHttpUrl() == true || AppUtils.isNonEmptyFile(directory.coverUrl)) {
                UrlImage(
                    modifier = Modifier.fillMaxSize(),
                    url = directory.coverUrl ?: "", context = context)
            } else {
                Box(modifier = Modifier.fillMaxSize().background(brush = Brush.linearGradient(
                        colors = listOf(MaterialTheme.colorScheme.primary.copy(alpha = 0.7f), MaterialTheme.colorScheme.primaryContainer.copy(alpha = 0.4f)))),
                    contentAlignment = Alignment.Center){
                    // The initial is skipped for locked directories because the opaque lock
                    // overlay below would hide it.
                    if(!directory.isLocked) {
                        // The uppercased first letter, e.g. "photos" gives "P". An empty name
                        // falls back to "A".
                        val initialText = directory.directoryName.orEmpty().firstOrNull()?.toString()?.uppercase() ?: "A"
                        Text(text = initialText, color = MaterialTheme.colorScheme.onPrimary, fontSize = 36.sp, fontWeight = FontWeight.Bold)
                    }
                }
            }
            // This overlay uses full alpha, so a locked directory never shows its cover or
            // initial.
            if (directory.isLocked) {
                Box(modifier = Modifier.fillMaxSize().background(brush = Brush.linearGradient(colors = listOf(MaterialTheme.colorScheme.primary.copy(alpha = 1f), MaterialTheme.colorScheme.primaryContainer.copy(alpha = 1f)))),
                    contentAlignment = Alignment.Center){
                    androidx.compose.material3.Icon(Icons.Default.Lock, contentDescription = stringResource(StringRes.icon_locked),
                        modifier = Modifier.size(24.dp), tint = MaterialTheme.colorScheme.onPrimary)
                }
            }
        }
        Column(
            modifier = Modifier.weight(1f).padding(start = 16.dp),
            verticalArrangement = Arrangement.Top
        ) {
            Text(directory.directoryName, fontSize = 16.sp, fontWeight = FontWeight.Medium, color = MaterialTheme.colorScheme.onSurface, overflow = TextOverflow.Ellipsis, maxLines = 1)
            // The count is files plus sub-albums, e.g. 12 files and 3 sub-albums shows 15.
            Text(stringResource(StringRes.photo_amount, (directory.fileCount + directory.subAlbumCount).toString()), fontSize = 14.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
        }
        // This nested clickable takes the tap from the row, so tapping the label browses instead
        // of selecting.
        if (showBrowse) {
            Text(
                text = stringResource(StringRes.browse_subdirectory),
                fontSize = 12.sp,
                color = MaterialTheme.colorScheme.primary,
                modifier = Modifier
                    .padding(8.dp)
                    .clickable { onLongClick() }
            )
        }
    }

}

/** What a directory picked behind a lock is for, once the lock screen returns. */
enum class UnlockAction {
    SELECT,
    BROWSE
}
