/*
 * Keeps the recycle bin screen state in a single RecycleBinUiState flow. reloadItems fills items
 * from the hidden-files database, the toggle methods manage edit mode and a set of selected
 * fileIds, and four actions delete or recover items through filePresenter. Each action builds a
 * list from the selection or from one item and tracks progress in isProcessing, totalToProcess and
 * processedCount through listener callbacks. When the result is successful, it reports the count
 * to the caller and reloads items. Every change replaces the state with a copy and never mutates
 * it in place.
 */
package com.callalin.presentation.viewmodels

import android.content.Context
import android.text.TextUtils
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.callalin.info.CopyInfo
import com.callalin.interfaces.ProcessListenerAdapter
import com.callalin.interfaces.file.FilePresenter
import com.callalin.provider.domain.HiddenFileInfo
import com.callalin.provider.helper.HiddenDBHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ui.state.RecycleBinUiState

class RecycleBinViewModel(
    private val filePresenter : FilePresenter
) : ViewModel() {

    private val mutableState = MutableStateFlow(RecycleBinUiState())
    val state: StateFlow<RecycleBinUiState> = mutableState

    fun reloadItems(
        context: Context
    ) {
        // The database query runs on the IO dispatcher, and only the state assignment switches to
        // Main; a successful load also clears errorMessage.
        viewModelScope.launch(Dispatchers.IO) {
            val list = HiddenDBHelper.getInstance()
                .queryDeletedFiles(context.contentResolver)
            val mutableList = list.toList()
            withContext(Dispatchers.Main) {
                mutableState.value = mutableState.value.copy(
                    isLoading = false,
                    items = mutableList,
                    errorMessage = null
                )
            }
        }
    }

    /**
     * Leaving edit mode clears the selection, so ids picked earlier do not carry into the next
     * edit session; entering edit mode keeps the current set.
     */
    fun toggleSelectionMode() {
        mutableState.value = mutableState.value.copy(
            isEditMode = !mutableState.value.isEditMode
        )
        if (!mutableState.value.isEditMode) {
            mutableState.value = mutableState.value.copy(
                selected = emptySet()
            )
        }
    }


    /**
     * Items with a null fileId cannot be selected. A new set is built and assigned, so the flow
     * emits a changed value: with {a} selected, toggling a gives {} and toggling b gives {a, b}.
     */
    fun toggleItemSelection(item: HiddenFileInfo) {
        val fileId = item.fileId ?: return
        val set = mutableState.value.selected.toMutableSet()
        if (set.contains(fileId)) {
            set.remove(fileId)
        } else {
            set.add(fileId)
        }
        mutableState.value = mutableState.value.copy(selected = set)
    }

    fun toggleSelectAll() {
        // Items with a null fileId are left out, so select-all never includes them.
        val allIds = mutableState.value.items.mapNotNull { it.fileId }.toSet()
        val selected = mutableState.value.selected

        // This checks that every selectable id is selected. For example, with 3 selectable ids all
        // selected, it clears the selection. With no items it assigns the empty set.
        mutableState.value = if (
            selected.containsAll(allIds) && allIds.isNotEmpty()
        ) {
            // Deselect all
            mutableState.value.copy(selected = emptySet())
        } else {
            // Select all
            mutableState.value.copy(selected = allIds)
        }
    }

    /**
     * Only selected items whose fileId is non-empty are sent. count is fixed from that list before
     * the call and serves as both the progress cap and the onSuccess value: with {a, b, c}
     * selected and c no longer in items, count is 2.
     */
    fun deleteSelectedFiles(
        context: Context,
        onSuccess: (Int) -> Unit,
        onError: (CopyInfo) -> Unit
    ) {
        val selectedIds = mutableState.value.selected
        // With nothing selected it returns without starting work or calling either callback.
        if (selectedIds.isEmpty()) return

        val list = mutableState.value.items.filter {
            !TextUtils.isEmpty(it.fileId) && selectedIds.contains(it.fileId)
        }
        val count = list.size

        // onSuccess clears the selection whatever the result flag is, but it notifies the caller
        // and reloads only when state is true.
        filePresenter.deleteHiddenFile("", list, object : ProcessListenerAdapter() {
            override fun onStart() {
                mutableState.value = mutableState.value.copy(
                    isProcessing = true,
                    totalToProcess = count,
                    processedCount = 0
                )
            }

            override fun onProgress(progress: Int) {
                // progress is added as an increment and capped at count: with count 3,
                // processedCount 2 and progress 2, the result is 3.
                val newProgress = (mutableState.value.processedCount + progress).coerceAtMost(count)
                mutableState.value = mutableState.value.copy(processedCount = newProgress)
            }

            override fun onSuccess(state: Boolean, vararg objects: Any) {
                mutableState.value = mutableState.value.copy(
                    isProcessing = false,
                    selected = emptySet()
                )
                if (state) {
                    onSuccess(count)
                    reloadItems(context)
                }
            }

            // An error keeps the selection, so the same items stay chosen for another try.
            override fun onError(error: CopyInfo) {
                mutableState.value = mutableState.value.copy(isProcessing = false)
                onError(error)
            }
        })
    }

    /**
     * This works like deleteSelectedFiles for one item, but the item is passed without the fileId
     * check, and a successful result leaves the selection untouched.
     */
    fun deleteFile(
        context: Context,
        item: HiddenFileInfo,
        onSuccess: (Int) -> Unit,
        onError: (CopyInfo) -> Unit
    ) {
        val list = listOf(item)
        // Because count is 1, processedCount is capped at 1 however much progress is reported.
        val count = 1

        filePresenter.deleteHiddenFile("", list, object : ProcessListenerAdapter() {
            override fun onStart() {
                mutableState.value = mutableState.value.copy(
                    isProcessing = true,
                    totalToProcess = count,
                    processedCount = 0
                )
            }

            override fun onProgress(progress: Int) {
                val newProgress = (mutableState.value.processedCount + progress).coerceAtMost(count)
                mutableState.value = mutableState.value.copy(processedCount = newProgress)
            }

            override fun onSuccess(state: Boolean, vararg objects: Any) {
                mutableState.value = mutableState.value.copy(isProcessing = false)
                if (state) {
                    onSuccess(count)
                    reloadItems(context)
                }
            }

            override fun onError(error: CopyInfo) {
                mutableState.value = mutableState.value.copy(isProcessing = false)
                onError(error)
            }
        })
    }

    /**
     * The filtering, progress, selection clearing and reload rules match deleteSelectedFiles; only
     * the presenter call differs.
     */
    fun recoverSelectedFiles(
        context: Context,
        onSuccess: (Int) -> Unit,
        onError: (CopyInfo) -> Unit
    ) {
        val selectedIds = mutableState.value.selected
        if (selectedIds.isEmpty()) return

        val list = mutableState.value.items.filter {
            !TextUtils.isEmpty(it.fileId) && selectedIds.contains(it.fileId)
        }
        val count = list.size

        filePresenter.recoverFileFromTrash("", list, object : ProcessListenerAdapter() {
            override fun onStart() {
                mutableState.value = mutableState.value.copy(
                    isProcessing = true,
                    totalToProcess = count,
                    processedCount = 0
                )
            }

            override fun onProgress(progress: Int) {
                val newProgress = (mutableState.value.processedCount + progress).coerceAtMost(count)
                mutableState.value = mutableState.value.copy(processedCount = newProgress)
            }

            override fun onSuccess(state: Boolean, vararg objects: Any) {
                mutableState.value = mutableState.value.copy(
                    isProcessing = false,
                    selected = emptySet()
                )
                if (state) {
                    onSuccess(count)
                    reloadItems(context)
                }
            }

            override fun onError(error: CopyInfo) {
                mutableState.value = mutableState.value.copy(isProcessing = false)
                onError(error)
            }
        })
    }

    /**
     * This is the one-item form of recoverSelectedFiles; like deleteFile, it keeps the current
     * selection on success.
     */
    fun recoverFile(
        context: Context,
        item: HiddenFileInfo,
        onSuccess: (Int) -> Unit,
        onError: (CopyInfo) -> Unit
    ) {
        val list = listOf(item)
        val count = 1

        filePresenter.recoverFileFromTrash("", list, object : ProcessListenerAdapter() {
            override fun onStart() {
                mutableState.value = mutableState.value.copy(
                    isProcessing = true,
                    totalToProcess = count,
                    processedCount = 0
                )
            }

            override fun onProgress(progress: Int) {
                val newProgress = (mutableState.value.processedCount + progress).coerceAtMost(count)
                mutableState.value = mutableState.value.copy(processedCount = newProgress)
            }

            override fun onSuccess(state: Boolean, vararg objects: Any) {
                mutableState.value = mutableState.value.copy(isProcessing = false)
                // When state is false, neither caller callback runs; only isProcessing is reset,
                // and items are not reloaded.
                if (state) {
                    onSuccess(count)
                    reloadItems(context)
                }
            }

            override fun onError(error: CopyInfo) {
                mutableState.value = mutableState.value.copy(isProcessing = false)
                onError(error)
            }
        })
    }
}
