/*
 * Drives the break-in alert settings screen by keeping one BreakInAlertSettingsUiState in a
 * StateFlow that the screen observes. On creation it collects the alert status flow, and each
 * emission stores the flag and then either fetches the attempts list or empties it. Each change to
 * the attempts list is also pushed to BreakInSharedViewModel, so its flow holds the same list.
 * Toggling, clearing, dialog and error actions change only the fields they name through copy, and
 * failures become an error message instead of being thrown.
 */
package com.callalin.presentation.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.callalin.domain.usecases.ClearBreakInAttemptsUseCase
import com.callalin.domain.usecases.EnableBreakInAlertUseCase
import com.callalin.domain.usecases.GetBreakInAlertStatusUseCase
import com.callalin.domain.usecases.GetBreakInAttemptsUseCase
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import ui.state.BreakInAlertSettingsUiState

/**
 * ViewModel for the Break-In Alert Settings Screen.
 * Manages state related to alert status, attempts, and user interactions.
 */
class BreakInAlertSettingsViewModel(
    private val getBreakInAlertStatusUseCase: GetBreakInAlertStatusUseCase,
    private val enableBreakInAlertUseCase: EnableBreakInAlertUseCase,
    private val getBreakInAttemptsUseCase: GetBreakInAttemptsUseCase,
    private val clearBreakInAttemptsUseCase: ClearBreakInAttemptsUseCase,
    private val sharedViewModel: BreakInSharedViewModel,
) : ViewModel() {

    // Use StateFlow for internal mutable state
    private val _uiState = MutableStateFlow(BreakInAlertSettingsUiState())
    /**
     * Read-only view of _uiState; every write goes through update with copy.
     */
    val uiState: StateFlow<BreakInAlertSettingsUiState> = _uiState.asStateFlow()

    init {
        // Load initial status on creation
        loadAlertStatus()
    }

    private fun loadAlertStatus() {
        viewModelScope.launch {
            // Collection lasts as long as viewModelScope, so each later status change runs the
            // branch below again; once catch handles an error, the flow ends and status changes
            // are no longer followed.
            getBreakInAlertStatusUseCase()
                .catch { e ->
                    // Handle errors from the status flow itself
                    _uiState.update { it.copy(isLoading = false, error = e.localizedMessage ?: "Failed to load status") }
                }
                .collect { isEnabled ->
                    _uiState.update { currentState ->
                        currentState.copy(isEnabled = isEnabled, isLoading = !isEnabled)
                    }
                    // isLoading stays true only on the enabled path, where loadAttempts clears it
                    // after the fetch; the disabled path clears it here.
                    if (isEnabled) {
                        loadAttempts()
                    } else {
                        _uiState.update { it.copy(isLoading = false, breakInAttempts = emptyList()) }
                        sharedViewModel.setAttempts(emptyList())
                    }
                }
        }
    }

    /**
     * Only saves the flag; isEnabled in the UI state is changed by the status collector, not here.
     */
    fun setAlertEnabled(isEnabled: Boolean) {
        viewModelScope.launch {
            try {
                // Attempt to save the new state
                enableBreakInAlertUseCase(isEnabled)

                // Clear any previous error on success
                _uiState.update { it.copy(error = null) }

            } catch (e: Exception) {
                // Show error
                _uiState.update {
                    it.copy(
                        isLoading = false,
                        error = e.localizedMessage ?: "Failed to toggle setting"
                    )
                }
            }
        }
    }

    /**
     * Sets isLoading before the suspend call and clears it on both outcomes. On failure the shared
     * list is emptied, while the screen's breakInAttempts keeps its previous value.
     */
    fun loadAttempts() {
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true) }
            try {
                val attempts = getBreakInAttemptsUseCase()
                _uiState.update { it.copy(isLoading = false, breakInAttempts = attempts) }
                sharedViewModel.setAttempts(attempts)
            } catch (e: Exception) {
                _uiState.update { it.copy(isLoading = false, error = e.localizedMessage ?: "Failed to load attempts") }
                sharedViewModel.setAttempts(emptyList())
            }
        }
    }

    fun clearAttempts() {
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true, showClearConfirmationDialog = false) } // Hide dialog immediately
            try {
                clearBreakInAttemptsUseCase()
                _uiState.update { it.copy(isLoading = false, breakInAttempts = emptyList()) }

                // Keep the shared attempts list in sync
                sharedViewModel.setAttempts(emptyList())
            } catch (e: Exception) {
                _uiState.update { it.copy(isLoading = false, error = e.localizedMessage ?: "Failed to clear attempts") }
            }
        }
    }

    /**
     * Runs synchronously, so collectors see the dialog flag without waiting for a coroutine.
     */
    fun showDialog() {
        _uiState.update { currentState ->
            currentState.copy(
                showClearConfirmationDialog = true
            )
        }
    }
    fun hideDialog() {
        _uiState.update { currentState ->
            currentState.copy(
                showClearConfirmationDialog = false
            )
        }
    }

    /**
     * Clears only the message and leaves isLoading and the other fields as they are.
     */
    fun dismissError() {
        _uiState.update { it.copy(error = null) }
    }
}
