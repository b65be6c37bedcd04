/*
 * Drives a PIN unlock screen: verifyPin checks the entered PIN against the main PIN and then, if
 * the decoy lock is on, against the decoy PIN, and publishes the result through uiState. Failures
 * send a one-off message on events, reset uiState to Idle so another try can start, and record the
 * attempt in a separate coroutine.
 */
package com.callalin.presentation.viewmodels

import android.app.Application
import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import breakin.AttemptLogger
import com.callalin.application.SneakerApplication
import com.callalin.lock.app.AppLockManager
import app.resources.StringRes
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class PinUnlockViewModel(
    private val appLockManager: AppLockManager,
    private val recordBreakInAttemptUseCase: AttemptLogger,
) : ViewModel() {
    private val application: Application = SneakerApplication.instance
    private val mutableUiState = MutableStateFlow<UnlockState>(UnlockState.Idle)
    val uiState = mutableUiState.asStateFlow()
    /**
     * A buffered channel lets send return without waiting while no collector is active;
     * receiveAsFlow hands each message to a single collector and does not replay it, unlike
     * uiState.
     */
    private val eventChannel = Channel<String>(Channel.Factory.BUFFERED)
    val events = eventChannel.receiveAsFlow()

    fun verifyPin(pin: String) {
        viewModelScope.launch {
            mutableUiState.value = UnlockState.Processing
            try {
                if (AppLockManager.verifyPin(pin)) {
                    mutableUiState.value = UnlockState.Unlocked(isDecoy = false)
                    return@launch
                }
                // The decoy PIN is tried only after the main PIN fails, so a PIN that matches both
                // unlocks in normal mode.
                if (AppLockManager.isDecoyLockEnabled() && AppLockManager.verifyDecoyPin(pin)) {
                    mutableUiState.value = UnlockState.Unlocked(isDecoy = true)
                    return@launch
                }
                eventChannel.send(application.getString(StringRes.pin_error_incorrect))
                mutableUiState.value = UnlockState.Idle
                // This launches its own coroutine, so the Idle state and the error message do not
                // wait for the write.
                recordBreakInAttempt(success = false, decoyModeActive = false)
            } catch (e: Exception) {
                // Any exception from the checks is handled like a wrong PIN: a message, Idle, and
                // a recorded attempt.
                eventChannel.send(e.message ?: "Failed to verify PIN")
                mutableUiState.value = UnlockState.Idle
                recordBreakInAttempt(success = false, decoyModeActive = false)
            }
        }
    }

    private fun recordBreakInAttempt(
        success: Boolean,
        decoyModeActive: Boolean,
    ) {
        viewModelScope.launch {
            try {
                recordBreakInAttemptUseCase.record(
                    application = application,
                    success = success,
                    decoy = decoyModeActive,
                )
                "PIN attempt recorded from ViewModel: Success=$success, Decoy=$decoyModeActive"
            } catch (e: Exception) {
                // Failures here reach only the log; the caller has already updated uiState and
                // does not wait for this coroutine.
                Log.e("PinUnlockViewModel", "Failed to record PIN break-in attempt from ViewModel", e)
            }
        }
    }

    companion object {}

    override fun onCleared() {
        super.onCleared()
        // After close, collectors of events still get any buffered messages, and then the flow
        // completes.
        eventChannel.close()
    }
}
