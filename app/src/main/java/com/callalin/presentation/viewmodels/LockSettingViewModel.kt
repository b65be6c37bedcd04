/*
 * Reads the lock flags once from the injected AppLockManager when the view model is created and
 * publishes them as a single LockSettingUiState through the read-only uiState; isLoading turns
 * false after that first read.
 */
package com.callalin.presentation.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.callalin.lock.app.AppLockManager
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import ui.state.LockSettingUiState
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class LockSettingViewModel : ViewModel(), KoinComponent {
    private val settings: AppLockManager by inject()
    private val state = MutableStateFlow(LockSettingUiState())

    val uiState = state.asStateFlow()

    init {
        observeSettings()
    }

    /**
     * This reads each flag once and does not keep listening, so later changes to the settings only
     * show up if this method is called again.
     */
    fun observeSettings() {
        viewModelScope.launch {
            state.update {
                // Decoy is shown as enabled only when the decoy flag, read from the AppLockManager
                // type rather than the injected instance, is on and at least one of pattern, PIN
                // or passcode lock is on; with decoy on and only fingerprint enabled,
                // isDecoyEnabled is false.
                it.copy(
                    isPatternEnabled = settings.isPatternLockEnabled(),
                    isPinEnabled = settings.isPinLockEnabled(),
                    isCalculatorEnabled = settings.isPasscodeLockEnabled(),
                    isFingerprintEnabled = settings.isFingerprintLockEnabled(),
                    isDecoyEnabled = AppLockManager.isDecoyLockEnabled() && (settings.isPatternLockEnabled() || settings.isPinLockEnabled() || settings.isPasscodeLockEnabled()),
                    isLoading = false
                )
            }
        }
    }
}
