/*
 * Derives the decoy-mode settings screen state from the global AppLockManager and lets the user
 * turn decoy mode on or off. Refreshing first sets isLoading synchronously, then in a coroutine
 * picks the primary lock type and checks whether a decoy credential exists for that type. It
 * writes all results in one update that also clears isLoading. Toggling reuses the primaryLockType
 * cached by the last refresh instead of querying AppLockManager again.
 */
package com.callalin.presentation.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.callalin.lock.app.AppLockManager
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import ui.state.DecoyModeSettingsUiState
import ui.state.LockType

/**
 * ViewModel for managing decoy mode state and settings.
 */
class DecoyModeSettingsViewModel : ViewModel() {

    private val _uiState = MutableStateFlow(DecoyModeSettingsUiState())
    val uiStateFlow = _uiState.asStateFlow()

    init {
        refreshState()
    }

    /**
     * Refresh the UI state.
     */
    fun refresh() {
        refreshState()
    }

    /**
     * Reads the current lock state and updates decoy mode state and primary lock type.
     */
    private fun refreshState() {
        _uiState.update { current -> current.copy(isLoading = true) }
        viewModelScope.launch {
            // The checks run in priority order and the first match wins; for example, with both
            // passcode and PIN locks enabled the type is CALCULATOR, and only isDecoyPasscodeSet
            // is consulted.
            val primaryLockType = when {
                AppLockManager.isPasscodeLockEnabled() -> LockType.CALCULATOR
                AppLockManager.isPatternLockEnabled() -> LockType.PATTERN
                AppLockManager.isPinLockEnabled() -> LockType.PIN
                else -> LockType.NONE
            }

            // Decoy mode counts as enabled whenever any primary lock exists, whether or not a
            // decoy credential has been set.
            val isDecoyModeEnabled = primaryLockType != LockType.NONE
            val isDecoyPasswordSet = when (primaryLockType) {
                LockType.CALCULATOR -> AppLockManager.isDecoyPasscodeSet()
                LockType.PATTERN -> AppLockManager.isDecoyPatternSet()
                LockType.PIN -> AppLockManager.isDecoyPinSet()
                LockType.NONE -> false
            }

            _uiState.update {
                it.copy(
                    isDecoyModeEnabled = isDecoyModeEnabled,
                    isDecoyPasswordSet = isDecoyPasswordSet,
                    primaryLockType = primaryLockType,
                    isLoading = false
                )
            }
        }
    }

    fun setDecoyModeEnabled(isEnabled: Boolean) {
        viewModelScope.launch {
            if (!isEnabled) {
                AppLockManager.disableDecoyLocks()
                _uiState.update { it.copy(isDecoyPasswordSet = false) }
                // Recompute isDecoyModeEnabled from the primary lock type (stays true if a primary lock is enabled)
                val primaryLockType = uiStateFlow.value.primaryLockType
                // With a primary lock still active, this keeps isDecoyModeEnabled true even after
                // the decoy locks are cleared.
                _uiState.update { it.copy(isDecoyModeEnabled = primaryLockType != LockType.NONE) }
            } else {
                // Enabling only flips the flag: no decoy credential is created, and
                // isDecoyPasswordSet stays as it was.
                _uiState.update { it.copy(isDecoyModeEnabled = true) }
            }
        }
    }

}
