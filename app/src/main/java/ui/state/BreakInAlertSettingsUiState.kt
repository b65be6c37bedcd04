package ui.state

import domain.BreakInAttempt

/**
 * Starts in the loading state with alerts disabled and no recorded attempts.
 */
data class BreakInAlertSettingsUiState(
    val isLoading: Boolean = true,
    val isEnabled: Boolean = false,
    val breakInAttempts: List<BreakInAttempt> = emptyList(),
    val error: String? = null,
    val showClearConfirmationDialog: Boolean = false
)
