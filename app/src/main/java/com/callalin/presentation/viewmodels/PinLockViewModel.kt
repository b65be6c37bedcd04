/*
 * Saves a main PIN or a decoy PIN and reports progress through one PinLockState flow. Each save
 * runs in viewModelScope, sets LoadingState, then ends in SuccessState with the entered PIN or
 * ErrorState with a message. Both saves write the same flow, so if two overlap, the last
 * assignment wins.
 */
package com.callalin.presentation.viewmodels

import androidx.compose.runtime.internal.StabilityInferred
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.callalin.lock.app.AppLockManager
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

@StabilityInferred(parameters = 0)
class PinLockViewModel : ViewModel(), KoinComponent {

    private val lockManager: AppLockManager by inject()

    /**
     * Starts at IdleState, and nothing here returns it there, so the last outcome stays until the
     * next save.
     */
    private val _state = MutableStateFlow<PinLockState>(PinLockState.IdleState)
    val state: StateFlow<PinLockState> = _state.asStateFlow()

    fun setPin(pin: String) {
        viewModelScope.launch {
            // Loading is shown first; any Exception thrown while saving ends in ErrorState.
            _state.value = PinLockState.LoadingState

            try {
                AppLockManager.setPin(pin)
                // SuccessState carries the entered PIN to observers.
                _state.value = PinLockState.SuccessState(pin)
            } catch (e: Exception) {
                // Uses a fixed message when the exception has none.
                _state.value = PinLockState.ErrorState(e.message ?: "Failed to save PIN")
            }
        }
    }

    /**
     * Follows the same steps as setPin, with its own fallback error message.
     */
    fun setDecoyPin(pin: String) {
        viewModelScope.launch {
            _state.value = PinLockState.LoadingState
            
            try {
                // The pin is passed on as given, with no checks here.
                lockManager.setDecoyPin(pin)
                // This is the same state setPin reports, so observers cannot tell a decoy save
                // from a main PIN save by the state alone.
                _state.value = PinLockState.SuccessState(pin)
            } catch (e: Exception) {
                _state.value = PinLockState.ErrorState(e.message ?: "Failed to save decoy PIN")
            }
        }
    }
}
