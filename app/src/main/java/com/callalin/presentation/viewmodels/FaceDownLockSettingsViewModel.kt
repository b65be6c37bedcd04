/*
 * Exposes the face-down lock settings screen state as a StateFlow and writes the user's changes
 * back through use cases. At construction it combines the enabled-flag flow and the selected-app
 * flow into one UI state, which replaces the initial loading state. Toggling saves the flag and
 * then starts or stops the monitoring service. Selecting an app is saved only while the current
 * state reports the feature as enabled. The screen state changes only when those saved values come
 * back through the combined flows.
 */
package com.callalin.presentation.viewmodels

import android.content.Context
import android.util.Log

import androidx.compose.runtime.internal.StabilityInferred
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import app.facedown.FacedownApp

import com.callalin.appctrl.AppMonitor
import com.callalin.domain.usecases.GetFaceDownLockEnabledUseCase
import com.callalin.domain.usecases.GetSelectedFaceDownAppUseCase
import com.callalin.domain.usecases.SetFaceDownLockEnabledUseCase
import com.callalin.domain.usecases.SetSelectedFaceDownAppUseCase

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

import ui.state.FaceDownLockSettingsUiState

/**
 * ViewModel for the Face Down Lock Settings screen.
 */
@StabilityInferred(parameters = 0)
class FaceDownLockSettingsViewModel(
    getFaceDownLockEnabledUseCase: GetFaceDownLockEnabledUseCase,
    private val setEnabledUseCase: SetFaceDownLockEnabledUseCase,
    getSelectedFaceDownAppUseCase: GetSelectedFaceDownAppUseCase,
    private val setSelectedAppUseCase: SetSelectedFaceDownAppUseCase,
) : ViewModel() {

    /**
     * Fixed list of choices, passed into every state this class emits, including the loading and
     * error states.
     */
    private val availableApps = listOf(
        FacedownApp.NONE,
        FacedownApp.BROWSER,
        FacedownApp.CONTACTS,
        FacedownApp.MAIL,
        FacedownApp.SETTINGS
    )

    /**
     * Starts in the loading state so the screen can show progress until the first combined
     * emission arrives.
     */
    private val _uiState = MutableStateFlow(FaceDownLockSettingsUiState(
        isLoading = true,
        availableApps = availableApps
    ))
    val uiState: StateFlow<FaceDownLockSettingsUiState> = _uiState.asStateFlow()

    init {
        // Emits once both flows have produced a value, then on each change of either. While the
        // feature is disabled the selected app is forced to NONE. For example, enabled=false with
        // BROWSER stored gives NONE, and enabled=true with null stored also gives NONE.
        combine(
            getFaceDownLockEnabledUseCase(),
            getSelectedFaceDownAppUseCase()
        ) { enabled, selectedApp ->
            FaceDownLockSettingsUiState(
                isLoading = false,
                isEnabled = enabled,
                availableApps = availableApps,
                selectedApp = if (enabled) selectedApp ?: FacedownApp.NONE else FacedownApp.NONE
            )
        }.catch { e ->
            Log.e("FaceDownLockVM", "Error collecting settings state", e)
            // On an upstream error the state falls back to not loading, with defaults for the
            // other fields, and collection ends after this emission.
            emit(FaceDownLockSettingsUiState(isLoading = false, availableApps = availableApps))
        }
            .onEach { combinedState ->
                _uiState.value = combinedState
            }
            .launchIn(viewModelScope)
    }

    /**
     * Called when the master toggle state is changed by the user.
     */
    fun toggleFaceDownLock(context: Context, enabled: Boolean) {
        // The flag is saved before the service call, so a failed write skips starting or stopping
        // monitoring. The exception is only logged.
        viewModelScope.launch {
            try {
                setEnabledUseCase(enabled)
                if (enabled) {
                    // Start monitoring when enabled
                    AppMonitor.obtain(context).startMonitoringService()
                } else {
                    // Stop monitoring when disabled
                    AppMonitor.obtain(context).stopMonitoringService()
                }
            } catch (e: Exception) {
                Log.e("FaceDownLockVM", "Error toggling FaceDownLock", e)
            }
        }
    }

    /**
     * Called when the user selects an app.
     */
    fun selectApp(app: FacedownApp) {
        // Ensure feature is enabled before allowing selection
        if (_uiState.value.isEnabled) {
            viewModelScope.launch {
                try {
                    // A failure is only logged. The state is not touched here, because it updates
                    // when the stored value flows back through the combined flows.
                    setSelectedAppUseCase(app)
                } catch (e: Exception) {
                    Log.e("FaceDownLockVM", "Error selecting app", e)
                }
            }
        } else {
            // A rejected selection is only logged and nothing is saved.
            Log.w("FaceDownLockVM", "Cannot select app when feature is disabled.")
        }
    }
}
