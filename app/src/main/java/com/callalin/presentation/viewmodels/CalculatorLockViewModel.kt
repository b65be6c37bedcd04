/*
 * Loads the security question and the stored calculator passcode into nullable StateFlows when the
 * ViewModel is created, and saves a main or decoy calculator passcode through SecurityRepository
 * on request. Both save methods report their outcome on the same passcode LoadState flow, so an
 * observer sees Success without knowing which save produced it. Only a successful main passcode
 * save also updates SetupState to ask the UI to show the security question dialog.
 */
package com.callalin.presentation.viewmodels

import android.content.res.Resources
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.resources.StringRes
import com.callalin.data.repository.lock.SecurityRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import ui.state.SetupState

class CalculatorLockViewModel(
    private val securityRepository: SecurityRepository,
    private val resources: Resources
) : ViewModel() {

    private val _passcodeState = MutableStateFlow<LoadState>(LoadState.Initial)
    /**
     * Starts at Initial and only changes after a save attempt; the init loads never write to it.
     */
    val passcodeFlow: StateFlow<LoadState> = _passcodeState

    private val _securityQuestionFlow = MutableStateFlow<String?>(null)
    val securityQuestionFlow = _securityQuestionFlow.asStateFlow()
    
    private val _calculatorPasscodeFlow = MutableStateFlow<String?>(null)
    val calculatorPasscodeFlow = _calculatorPasscodeFlow.asStateFlow()

    private val _uiState = MutableStateFlow(SetupState())
    val uiStateFlow = _uiState.asStateFlow()

    init {
        // Load security question and passcode asynchronously
        viewModelScope.launch {
            try {
                // The two loads run one after the other in a single coroutine, and each has its
                // own try/catch, so a failed question load still lets the passcode load run.
                _securityQuestionFlow.value = securityRepository.getSecurityQuestion()
            } catch (e: Exception) {
                // Handle error silently
                _securityQuestionFlow.value = null
            }
            try {
                _calculatorPasscodeFlow.value = securityRepository.getCalculatorPasscode()
            } catch (e: Exception) {
                // Handle error silently
                _calculatorPasscodeFlow.value = null
            }
        }
    }

    fun saveDecoyPasscode(passcode: String) {
        viewModelScope.launch {
            try {
                securityRepository.saveDecoyCalculatorPasscode(passcode)
                _passcodeState.value = LoadState.Success
            } catch (e: Exception) {
                // If the exception has no message, the error text falls back to the localized
                // operation_failed string.
                _passcodeState.value = LoadState.Error(e.message ?: resources.getString(StringRes.operation_failed))
            }
        }
    }

    fun savePasscode(passcode: String) {
        viewModelScope.launch {
            try {
                securityRepository.saveCalculatorPasscode(passcode)
                _passcodeState.value = LoadState.Success
                // Trigger Security Question flow after calc success
                _uiState.value = _uiState.value.copy(showSecurityQuestionDialog = true)
            } catch (e: Exception) {
                _passcodeState.value = LoadState.Error(e.message ?: "Unknown error")
            }
        }
    }
}
