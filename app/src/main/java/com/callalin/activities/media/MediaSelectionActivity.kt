/*
 * Hosts a Compose screen for picking media, and loads media only once read permission for images,
 * video or storage is held. On create, it registers a launcher for requesting several permissions.
 * It then either loads media through the view model right away or asks for the permissions that
 * fit the device's Android version, and the launcher callback loads media once they are granted.
 * The screen renders the view model's state and sends each user action to a view model method. On
 * confirm, the selected items go into MediaListCache and only the returned session id is sent back
 * in the result intent.
 */
package com.callalin.activities.media

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import androidx.activity.compose.setContent
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import app.helper.MediaListCache
import app.helper.PermissionUtils
import app.pelvolor.MediaSelectionScreen
import app.ui.theme.AppThemeContent
import com.callalin.activities.base.BaseComposeActivity
import com.callalin.presentation.viewmodels.MediaSelectionViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

class MediaSelectionActivity : BaseComposeActivity() {
    private val viewModel: MediaSelectionViewModel by viewModel()
    /**
     * Assigned by registerPermissionLauncher, which must run before checkPermissions because
     * requestMediaPermissions launches this without any check that it is set.
     */
    private lateinit var requestPermissionLauncher: ActivityResultLauncher<Array<String>>

    /**
     * The activity result framework requires registration before the activity reaches the started
     * state, which is why onCreate calls this first.
     */
    private fun registerPermissionLauncher() {
        requestPermissionLauncher = registerForActivityResult(
            ActivityResultContracts.RequestMultiplePermissions()
        ) { permissions ->
            val allGranted = permissions.values.all { it } ||
                permissions[Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED] == true
            // The check passes if every requested permission is granted or if the partial
            // READ_MEDIA_VISUAL_USER_SELECTED grant alone is present; for example, images false,
            // video false and user-selected true still loads media.
            if (allGranted) {
                viewModel.setBusy(isBusy = false)
                viewModel.loadMedia(this@MediaSelectionActivity)
            } else {
                // Nothing is loaded on refusal, and onResume loads media later if permission has
                // been granted by then.
                viewModel.setBusy(isBusy = true)
            }
        }
    }

    /**
     * The "package" URI scheme with this app's package name makes the system settings open on this
     * app's details page, where permissions can be granted by hand.
     */
    private fun openAppDetails() {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
            data = Uri.fromParts("package", packageName, null)
        }
        startActivity(intent)
    }
    private fun hasMediaPermission(): Boolean =
        PermissionUtils.hasStoragePermission(this)

    /**
     * Android 13 and later split storage access into per-type media permissions, and Android 14
     * adds partial access to user-chosen items. Older versions ask for READ_EXTERNAL_STORAGE
     * instead.
     */
    private fun requestMediaPermissions() {
        when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU -> {
                val permissions = buildList {
                    add(Manifest.permission.READ_MEDIA_IMAGES)
                    add(Manifest.permission.READ_MEDIA_VIDEO)
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                        add(Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED)
                    }
                }.toTypedArray()
                requestPermissionLauncher.launch(permissions)
            }
            else -> {
                requestPermissionLauncher.launch(
                    arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)
                )
            }
        }
    }

    /**
     * When permission is already held, no system dialog appears and media loads at once.
     */
    private fun checkPermissions() {
        if (hasMediaPermission()) {
            viewModel.setBusy(isBusy = false)
            viewModel.loadMedia(this)
        } else {
            requestMediaPermissions()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration must come before checkPermissions, which may launch the request
        // immediately.
        registerPermissionLauncher()
        checkPermissions()

        setContent {
            AppThemeContent {
                Surface(
                    modifier = Modifier.fillMaxSize(),
                    color = MaterialTheme.colorScheme.background,
                ) {
                    val uiState by viewModel.state.collectAsState()
                    MediaSelectionScreen(
                        uiState = uiState,
                        onMediaSelected = viewModel::toggleItemSelection,
                        onSelectAll = viewModel::refreshSelection,
                        onToggleFilterDropdown = viewModel::toggleLoading,
                        onDismissFilterDropdown = viewModel::clearTransientFlags,
                        onFilterSelected = viewModel::setFilterType,
                        onAddNewMedia = { openAppSettings() },
                        onConfirm = {
                            val selectedItems = viewModel.selectedItems
                            if (selectedItems.isNotEmpty()) {
                                // Only the session id key from the cache goes into the result
                                // intent, so the caller has to look up the items in
                                // MediaListCache.
                                val sessionId = MediaListCache.save(selectedItems)
                                val result = Intent().apply {
                                    putExtra(EXTRA_SELECTED_MEDIA_FILES, sessionId)
                                }
                                setResult(RESULT_OK, result)
                            } else {
                                // An empty selection reports the same result as onBack, whose
                                // finish() leaves the default RESULT_CANCELED.
                                setResult(RESULT_CANCELED)
                            }
                            finish()
                        },
                        onBack = {
                            finish()
                        },
                        onOpenSettings = { openAppDetails() },
                        onFolderSelected = { folder ->
                            viewModel.selectFolder(folder.id)
                        },
                        onToggleFolderDropdown = { viewModel.toggleSelectionMode() },
                        onDismissFolderDropdown = { viewModel.clearOtherFlags() },
                        onItemLoadFailed = viewModel::reportFailedUri,
                        onUpdateSelectionForItems = viewModel::selectItems,
                    )
                }
            }
        }
    }

    /**
     * Adding new media leads to the same app details screen as onOpenSettings.
     */
    private fun openAppSettings() = openAppDetails()

    override fun onResume() {
        super.onResume()
        // Both conditions are needed: a normal resume after a successful load does not reload, and
        // a denial that still stands triggers no load.
        if (viewModel.state.value.isPermissionDenied && hasMediaPermission()) {
            viewModel.setBusy(isBusy = false)
            viewModel.loadMedia(this)
        }
    }

    companion object {
        /**
         * Callers must read the result extra under this same key.
         */
        private const val EXTRA_SELECTED_MEDIA_FILES = "selected_media_session_id"
    }
}
