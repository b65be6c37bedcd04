/*
 * Keeps the fingerprint-lock screen state in a StateFlow that the UI observes. refreshLockState
 * reads hardware support, enrollment and the saved setting through static AppLockManager calls.
 * The enable and disable actions go through the Koin-injected manager instance and then change
 * only the isAppEnabled flag. refresh simply delegates to refreshLockState.
 */
package com.callalin.presentation.viewmodels

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.callalin.lock.app.AppLockManager
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import ui.state.FingerprintLockManageUiState

class BiometricLockManageViewModel : ViewModel(), KoinComponent {

    /**
     * Resolved lazily from Koin on first use, so it is only looked up when the lock is enabled or
     * disabled.
     */
    private val appLockManager: AppLockManager by inject()

    private val _uiState = MutableStateFlow(FingerprintLockManageUiState())
    val uiState: StateFlow<FingerprintLockManageUiState> = _uiState.asStateFlow()

    fun refresh(context: Context) {
        refreshLockState(context)
    }

    // Turns the fingerprint lock off and reflects it in the UI state
    fun disableBiometric() {
        viewModelScope.launch {
            appLockManager.disableFingerprintLock()
            // This runs only after the manager call returns, so if disabling throws, the UI state
            // keeps its old value.
            _uiState.update { it.copy(isAppEnabled = false) }
        }
    }

    // Turns the fingerprint lock on and reflects it in the UI state
    fun enableBiometric() {
        viewModelScope.launch {
            appLockManager.enableFingerprintLock()
            _uiState.update { it.copy(isAppEnabled = true) }
        }
    }

    fun refreshLockState(context: Context) {
        viewModelScope.launch {
            val hardwareSupported = AppLockManager.isFingerprintAvailable()
            val isEnrolled = AppLockManager.hasEnrolledFingerprints()
            val isAppEnabled = AppLockManager.isFingerprintLockEnabled()

            _uiState.update {
                it.copy(
                    isSupported = hardwareSupported,
                    isEnrolled = isEnrolled,
                    isAppEnabled = isAppEnabled && hardwareSupported && isEnrolled,
                    isLoading = false
                )
            }
        }
    }
}
