/*
 * Tracks the choice of one album cover among a directory's files. loadFiles sets the loading flag,
 * fetches the files through the repository in viewModelScope and stores them; selectItem replaces
 * the selection, which uiState and firstFile expose.
 */
package com.callalin.presentation.viewmodels

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.callalin.data.repository.directory.DirectoryRepository
import ui.state.AlbumCoverSelectionUiState
import com.callalin.provider.domain.HiddenFileInfo
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class AlbumCoverSelectionViewModel(private val repository: DirectoryRepository) : ViewModel() {
    private val _state = MutableStateFlow(AlbumCoverSelectionUiState())
    val uiState: StateFlow<AlbumCoverSelectionUiState> = _state.asStateFlow()
    /**
     * The chosen cover, or null while nothing has been selected.
     */
    val firstFile : HiddenFileInfo?
       get() = _state.value.selectedItems.firstOrNull()

    fun loadFiles(context: Context,dirId : String){
        // Set before launching so observers see loading at once; the coroutine clears it in the
        // same update that stores the list.
        _state.update { s-> s.copy(isLoading = true) }
        viewModelScope.launch {
            val media = repository.loadFilesFromDirectory(context,dirId)
            _state.update { s -> s.copy(mediaItems = media,isLoading = false) }
        }
    }

    fun selectItem(mediaFile: HiddenFileInfo){
        // Whatever it held before, the new list ends holding only mediaFile, so firstFile returns
        // it.
        val sf = _state.value.selectedItems.toMutableList()
        sf.apply {
            clear()
            add(mediaFile) //only one item can be selected as the album cover
        }
        _state.update { s-> s.copy(selectedItems = sf) }
    }

    companion object {}
}
