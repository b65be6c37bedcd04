package ui.state

import com.callalin.provider.domain.HiddenFileInfo

/**
 * Selected entries are file ids. Progress reads as processedCount of totalToProcess, both zero
 * when idle.
 */
data class RecycleBinUiState(
    val isLoading: Boolean = true,
    val items: List<HiddenFileInfo> = emptyList(),
    val selected: Set<String> = emptySet(),
    val isEditMode: Boolean = false,
    val errorMessage: String? = null,
    val isProcessing: Boolean = false,
    val totalToProcess: Int = 0,
    val processedCount: Int = 0
)
