/*
 * Holds the state of a folder picker and fills it from the directory provider: loadDirectories
 * reads one level of folders on the IO dispatcher, adds cover and counts to each row, and
 * publishes the list through stateFlow. reloadRoot and appendDirectory move to the top level or
 * into a child while keeping a breadcrumb trail, and createDirectory inserts a folder under the
 * current parent and reloads that level. All state changes go through uiState.update, and
 * currentParentId decides which load's result is kept.
 */
package com.callalin.presentation.viewmodels

import android.content.Context
import android.text.TextUtils
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.callalin.data.repository.directory.DirectoryDetailsUseCase
import com.callalin.provider.domain.DirectoryInfo
import com.callalin.provider.helper.DirectoryDao
import com.callalin.provider.helper.HiddenDBHelper
import com.callalin.util.UserHelper
import app.helper.AppUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ui.state.DirectoryPickerState

class DirectoryPickerViewModel(
    val repository: DirectoryDetailsUseCase
) : ViewModel() {
    /**
     * Private mutable state; outside code reads only the read-only stateFlow view of it.
     */
    private val uiState = MutableStateFlow(DirectoryPickerState())
    val stateFlow: StateFlow<DirectoryPickerState> = uiState.asStateFlow()

    private val dbHelper = DirectoryDao.getInstance()

    private val dirIdKey = "dirId"

    /**
     * The value is kept as excludeDirId, the id that loads started from reloadRoot,
     * appendDirectory and createDirectory leave out of the list.
     */
    fun setSearchQuery(query: String?) {
        uiState.update { it.copy(excludeDirId = query) }
    }

    fun setSelectedDirectory(item: DirectoryInfo?) {
        uiState.update { it.copy(pendingLockedDirectory = item) }
    }

    fun setAllowHidden(show: Boolean) {
        uiState.update { it.copy(showCreateDialog = show) }
    }

    /**
     * A null parentDirId lists top-level folders; otherwise the children of that folder are
     * listed. Each call starts its own coroutine, so calls can overlap.
     */
    fun loadDirectories(context: Context, parentDirId: String?, excludeDirId: String?) {
        viewModelScope.launch(Dispatchers.IO) {
            uiState.update { it.copy(isLoading = true) }
            // Recording the parent before querying lets the final update tell whether this load is
            // still the current one.
            uiState.update { it.copy(currentParentId = parentDirId) }
            // The loader is made on the main thread, whose looper it needs; its query runs here.
            val loader = withContext(Dispatchers.Main) {
                if (parentDirId == null) {
                    dbHelper.createDirectoryCursorLoader(context)
                } else {
                    dbHelper.createSubDirectoryCursorLoader(context, parentDirId)
                }
            }
            val cursor = loader.loadInBackground()
            val directories = mutableListOf<DirectoryInfo>()

            cursor?.use {
                if (it.moveToFirst()) {
                    do {
                        val dirInfo = dbHelper.cursorToDirectoryInfo(it)
                        val dirId = dirInfo.dirId
                        // A non-empty custom cover from the repository replaces the cover read
                        // from the cursor.
                        val coverUrl = repository.getCustomCoverUrl(dirId.orEmpty())
                        if (!TextUtils.isEmpty(coverUrl)) {
                            dirInfo.coverUrl = coverUrl
                        }

                        // The repository count is asked for only when the stored count is zero.
                        if (dirInfo.subAlbumCount == 0) {
                            dirInfo.subAlbumCount = repository.getSubAlbumCount(dirInfo.dirId.orEmpty(), excludeDirId)
                        }

                        // When signed out, both counts come from local providers and overwrite the
                        // values above: with 2 subfolders and 5 hidden files, subAlbumCount
                        // becomes 2 and fileCount becomes 7.
                        if (!UserHelper.isLoggedIn(context)) {
                            val directSubCount = DirectoryDao.getInstance().countSubDirectories(context.contentResolver, dirInfo.dirId)
                            dirInfo.subAlbumCount = directSubCount
                            val fileCount = HiddenDBHelper.getInstance().countByDestDir(context.contentResolver, dirInfo.dirId)
                            dirInfo.fileCount = directSubCount + fileCount
                        }

                        // This is set after any override, so it follows the final count.
                        dirInfo.hasSubdirectories = dirInfo.subAlbumCount > 0

                        // The excluded folder still gets its cover and counts before being left
                        // out; a null excludeDirId keeps every row.
                        if (excludeDirId == null || dirInfo.dirId != excludeDirId) {
                            directories.add(dirInfo)
                        }
                    } while (it.moveToNext())
                }
            }
            // The list and the loading flag change in one update, so observers never see new rows
            // while it is still loading. A load that finishes after another folder was opened
            // changes nothing.
            uiState.update { if (it.currentParentId == parentDirId) it.copy(directories = directories, isLoading = false) else it }
        }
    }

    fun reloadRoot(context: Context) {
        viewModelScope.launch {
            uiState.update {
                it.copy(
                    breadcrumbs = emptyList(),
                    currentParentId = null
                )
            }
            // loadDirectories starts its own IO coroutine, so this one returns without waiting for
            // the list.
            loadDirectories(context, null, uiState.value.excludeDirId)
        }
    }

    fun appendDirectory(context: Context, directory: DirectoryInfo) {
        viewModelScope.launch {
            // A copy is extended so the list held in the current state is not changed in place.
            val newCrumbs = uiState.value.breadcrumbs.toMutableList()
            newCrumbs.add(directory)
            uiState.update {
                it.copy(
                    breadcrumbs = newCrumbs,
                    currentParentId = directory.dirId
                )
            }
            loadDirectories(context, directory.dirId, uiState.value.excludeDirId)
        }
    }

    fun createDirectory(context: Context, name: String): Boolean {
        // Blank names return false and nothing is inserted.
        if (name.isBlank()) {
            return false
        }

        val directoryInfo = DirectoryInfo()
        directoryInfo.directoryName = name
        directoryInfo.dirId = AppUtils.generateUuid()
        directoryInfo.directoryType = "GALLERY"
        directoryInfo.dirPassword = ""
        directoryInfo.isLocked = false
        // The new folder goes under the folder being shown; null places it at the top level.
        directoryInfo.parentDirId = uiState.value.currentParentId

        // The owner id is set only for a signed-in user.
        if (UserHelper.isLoggedIn(context)) {
            directoryInfo.uid = UserHelper.getUserId(context)
        }

        val success = DirectoryDao.getInstance()
            .insertOrUpdateDir(context.contentResolver, directoryInfo, true)

        if (success) {
            // This reloads the same level so the new folder appears; the list refreshes after this
            // method has already returned true.
            loadDirectories(context, uiState.value.currentParentId, uiState.value.excludeDirId)
        }

        return success
    }
}
