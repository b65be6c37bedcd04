/*
 * Shows the app lock manager's pattern-lock status through a StateFlow. On start it reads the
 * status once and turns off loading. resetLock resets the pattern locks and then marks the pattern
 * as off. setPatternEnabled changes the flag at once, and when turning it on it also resets the
 * PIN and passcode locks in the background.
 */
package com.callalin.presentation.viewmodels

import androidx.compose.runtime.internal.StabilityInferred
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
import ui.state.PatternLockManageUiState

@StabilityInferred(parameters = 0)
class PatternLockManageViewModel : ViewModel(), KoinComponent {

    companion object {}

    private val _state = MutableStateFlow(
        PatternLockManageUiState()
    )
    private val lockManager: AppLockManager by inject()

    val state: StateFlow<PatternLockManageUiState> = _state.asStateFlow()

    init {
        // This is the only place isLoading becomes false, so the UI stays in loading until this
        // first read completes.
        refreshState()
    }

    fun resetLock() {
        viewModelScope.launch {
            lockManager.resetPatternLocks()
            // The flag is set to false only after the reset returns. If the reset throws, the
            // state stays unchanged.
            _state.update { it.copy(isPatternEnabled = false) }
        }
    }

    fun refreshState() {
        viewModelScope.launch {
            val patternEnabled = lockManager.isPatternLockEnabled()
            _state.update {
                it.copy(
                    isPatternEnabled = patternEnabled,
                    isLoading = false
                )
            }
        }
    }

    fun setPatternEnabled(enabled: Boolean) {
        // The UI flag changes before the lock manager is called. Turning the pattern off changes
        // only this state, not the lock manager.
        _state.update { it.copy(isPatternEnabled = enabled) }
        if (enabled) {
            viewModelScope.launch {
                lockManager.resetPinAndPasscodeLocks()
            }
        }
    }
}
