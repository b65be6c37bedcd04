package ui.state

/**
 * Selected entries are Long ids. Progress reads as processedCount of totalToProcess, both zero
 * when idle.
 */
data class RecycleBinUiState(
    val isLoading: Boolean = true,
    val items: List<RecycleBinItem> = emptyList(),
    val selected: Set<Long> = emptySet(),
    val isEditMode: Boolean = false,
    val errorMessage: String? = null,
    val isProcessing: Boolean = false,
    val totalToProcess: Int = 0,
    val processedCount: Int = 0
)
