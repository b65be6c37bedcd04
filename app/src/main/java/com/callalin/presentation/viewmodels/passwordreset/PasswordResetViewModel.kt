/*
 * Drives a password-reset screen. It loads the reset options when constructed, then either asks
 * the view for biometric authentication or fetches the user's account and moves through an account
 * step and a code step. All screen state lives in one StateFlow of PasswordResetState, and every
 * handler changes it through copy-based update calls. One-shot results such as messages,
 * navigation and the biometric prompt go out on a SharedFlow. Input arrives through onEvent, which
 * hands sending, verifying and help to suspend helpers, and a cancellable countdown job holds the
 * resend block for sixty seconds after a successful send.
 */
package com.callalin.presentation.viewmodels.passwordreset

import analytics.AnalyticsTracker
import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import api.ApiResult
import com.callalin.application.SneakerApplication
import com.callalin.domain.repository.PasswordResetRepository
import app.helper.AppUtils
import helper.isPhoneNumber
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import app.passwordreset.PasswordResetOption
import app.passwordreset.ResetAction
import app.resources.StringRes
import usecase.CheckVerificationCodeUseCase
import usecase.GetPasswordResetOptionsUseCase
import usecase.SendVerificationCodeUseCase
import verification.VerificationUiState

/**
 * ViewModel for password reset flow.
 */
class PasswordResetViewModel(
    private val getPasswordResetOptionsUseCase: GetPasswordResetOptionsUseCase,
    private val sendVerificationCodeUseCase: SendVerificationCodeUseCase,
    private val checkVerificationCodeUseCase: CheckVerificationCodeUseCase,
    private val passwordResetRepository: PasswordResetRepository
) : ViewModel() {
    /**
     * Taken from the application singleton rather than injected, and used only to resolve the
     * invalid-code string in verifyCode.
     */
    private val application: Application = SneakerApplication.instance

    /**
     * Handlers change this only through update, which applies each change atomically to the latest
     * value, so coroutines running at the same time don't overwrite each other's fields.
     */
    private val _uiState = MutableStateFlow(PasswordResetState())
    val uiState: StateFlow<PasswordResetState> = _uiState.asStateFlow()

    /**
     * It is created with no replay and no extra buffer. Emit suspends until every current
     * collector takes the event, and an event emitted while nothing collects is dropped.
     */
    private val _eventFlow = MutableSharedFlow<PasswordResetEvent>()
    val eventFlow: SharedFlow<PasswordResetEvent> = _eventFlow.asSharedFlow()

    /**
     * Length of the resend lock in seconds, and the first value the countdown shows.
     */
    private val RESEND_COUNTDOWN_SECONDS = 60
    /**
     * Holds the running countdown so a new send can cancel the old one and onCleared can stop it.
     */
    private var countdownJob: Job? = null

    /**
     * Options start loading as soon as the view model exists, before any view collects the state.
     */
    init {
        loadResetOptions()
    }

    /**
     * The option's action type picks the path. Verify fetches the account and moves to the account
     * step. Biometric asks the view for its prompt, and the view reports back through
     * onBiometricSuccess, onBiometricFailed or onBiometricError.
     */
    fun onOptionSelected(option: PasswordResetOption) {
        viewModelScope.launch {
            when (option.actionType) {
                ResetAction.VERIFY_ACCOUNT -> {
                    loadMaskedAccount()
                }

                ResetAction.BIOMETRIC -> {
                    _eventFlow.emit(PasswordResetEvent.StartBiometric)
                }
            }
        }
    }

    /**
     * Only the text from the biometric system reaches the message, and errorCode is not read.
     */
    fun onBiometricError(errorCode: Int, errString: CharSequence) {
        viewModelScope.launch {
            _eventFlow.emit(
                PasswordResetEvent.ShowMessage(
                    message = "Biometric error: ${errString}"
                )
            )
        }
    }

    fun onBiometricFailed() {
        viewModelScope.launch {
            _eventFlow.emit(
                PasswordResetEvent.ShowMessage(messageRes = StringRes.biometric_auth_failed_toast)
            )
        }
    }

    /**
     * A successful biometric check skips the account and code steps and goes straight to the next
     * screen.
     */
    fun onBiometricSuccess() {
        viewModelScope.launch {
            _eventFlow.emit(PasswordResetEvent.NavigateNext)
        }
    }

    fun onFallback() {
        viewModelScope.launch {
            _eventFlow.emit(PasswordResetEvent.Fallback)
        }
    }

    /**
     * Each event runs in a new coroutine, so two quick events can interleave at suspension points.
     * State stays consistent because every change goes through update.
     */
    fun onEvent(event: PasswordResetEvent) {
        viewModelScope.launch {
            when (event) {
                is PasswordResetEvent.InputAccount -> {
                    // When maskAccount returns null, the raw input is used instead, so the masked
                    // field is never null.
                    val value = event.value
                    // Completeness is recomputed here because it depends on both fields. With code
                    // "123456" stored, clearing the account to blank sets isCodeComplete to false.
                    _uiState.update {
                        it.copy(
                            verification = it.verification.copy(
                                account = value,
                                maskedAccount = AppUtils.maskAccount(value) ?: value,
                                isAccountValid = value.isNotBlank(),
                                isCodeComplete = it.verification.code.length == 6 &&
                                        value.isNotBlank()
                            )
                        )
                    }
                }

                is PasswordResetEvent.InputCode -> {
                    // Keeps only digits and caps the result at six: input "12a34-5678" becomes
                    // "123456".
                    val value = event.value.filter { it.isDigit() }.toString().take(6)
                    // Any edit to the code clears the previous error, so a failed-verification
                    // message disappears once the user types.
                    _uiState.update {
                        it.copy(
                            verification = it.verification.copy(
                                code = value,
                                isCodeComplete = value.length == 6 &&
                                        it.verification.account.isNotBlank(),
                                hasError = false,
                                errorMessage = ""
                            )
                        )
                    }
                }

                // These helpers suspend inside this event's coroutine, so a slow send or verify
                // holds only its own launch.
                PasswordResetEvent.SendCode -> sendCode()
                PasswordResetEvent.VerifyCode -> verifyCode()
                PasswordResetEvent.HelpClicked -> showHelp()
                // Continue only advances from the account step to the code step. There it replaces
                // the whole verification state with a default VerificationUiState, discarding the
                // stored account and code. On any other step the event is passed through to the
                // view.
                PasswordResetEvent.ContinueClicked -> {
                    if (_uiState.value.step == PasswordResetStep.Account) {
                        _uiState.update {
                            it.copy(
                                step = PasswordResetStep.Code,
                                verification = VerificationUiState()
                            )
                        }
                    } else {
                        _eventFlow.emit(event)
                    }
                }

                is PasswordResetEvent.ShowMessage -> _eventFlow.emit(event)
                is PasswordResetEvent.ShowMessageRes -> _eventFlow.emit(event)
                // The remaining event types go to the event flow unchanged, so callers can route
                // messages or navigation through the same channel.
                PasswordResetEvent.NavigateNext -> _eventFlow.emit(event)
                PasswordResetEvent.Fallback -> _eventFlow.emit(event)
                PasswordResetEvent.StartBiometric -> _eventFlow.emit(event)
            }
        }
    }

    /**
     * On success the API value becomes the account. A blank value still moves to the account step,
     * but it sets accountError, leaves the account invalid and empties the masked text. On failure
     * the step is unchanged, code entry is disabled, and the default error is both stored and
     * emitted.
     */
    private fun loadMaskedAccount() {
        viewModelScope.launch {
            val result = passwordResetRepository.getMaskedUserAccount()
            when (result) {
                is ApiResult.Success -> {
                    val maskedAccountFromApi = result.data
                    // A whitespace-only response counts as empty, the same as "".
                    val isApiResponseEmpty = maskedAccountFromApi.isBlank()

                    _uiState.update {
                        it.copy(
                            step = PasswordResetStep.Account,
                            verification = it.verification.copy(
                                account = maskedAccountFromApi,
                                maskedAccount = if (isApiResponseEmpty) "" else AppUtils.maskAccount(
                                    maskedAccountFromApi
                                ) ?: "",
                                accountError = isApiResponseEmpty,
                                isAccountValid = !isApiResponseEmpty,
                                resendCountdown = 0
                            )
                        )
                    }
                }

                is ApiResult.Error -> {
                    _uiState.update {
                        it.copy(
                            verification = it.verification.copy(
                                accountError = true,
                                isCodeEnabled = false
                            ),
                            isLoading = false,
                            errorMessageRes = StringRes.account_verification_api_error_default
                        )
                    }
                    // Emitted after the state change, so a collector reacting to the message
                    // already sees accountError set.
                    _eventFlow.emit(PasswordResetEvent.ShowMessage(messageRes = StringRes.account_verification_api_error_default))
                }
            }
        }
    }

    /**
     * Needs a non-blank account. Otherwise it only emits a message, and nothing is sent or
     * tracked.
     */
    private suspend fun sendCode() {
        val account = _uiState.value.verification.account

        if (account.isBlank()) {
            _eventFlow.emit(
                PasswordResetEvent.ShowMessage(
                    messageRes = StringRes.account_verification_error_account_empty
                )
            )
            return
        }

        AnalyticsTracker.track("password_reset_send_code")

        // Set before the request so the state shows resend blocked while the call is in flight.
        _uiState.update {
            it.copy(
                verification = it.verification.copy(
                    isResendBlocked = true
                )
            )
        }

        val sendResult = sendVerificationCodeUseCase(account)
        when (sendResult) {
            is ApiResult.Success -> {
                // Launches the countdown in its own job and returns at once. The countdown's first
                // update sets 60 seconds and keeps the block.
                startResendCountdown()
                AnalyticsTracker.track("password_reset_send_code_success")
            }

            is ApiResult.Error -> {
                // A null error message becomes "", so the stored errorMessage is never null.
                val errorMessage = sendResult.message ?: ""
                _uiState.update {
                    it.copy(
                        verification = it.verification.copy(
                            hasError = true,
                            errorMessage = errorMessage
                        )
                    )
                }
                AnalyticsTracker.logEvent(
                    "password_reset_send_code_failed",
                    "error_message",
                    errorMessage
                )
            }
        }

        // This runs after both outcomes. After a failure it lifts the resend block set above; after
        // a success the block stays until the countdown ends.
        _uiState.update {
            it.copy(
                verification = it.verification.copy(
                    isResendBlocked = sendResult is ApiResult.Success
                )
            )
        }
    }

    /**
     * Reads one snapshot of the verification state before any suspension, so the account and code
     * sent are those at entry. A blank account emits a message, and a code shorter than four
     * digits sets an inline error. Only then is the code checked remotely.
     */
    private suspend fun verifyCode() {
        val verification = _uiState.value.verification
        AnalyticsTracker.track("password_reset_verify_code")

        if (verification.account.isBlank()) {
            _eventFlow.emit(
                PasswordResetEvent.ShowMessage(
                    messageRes = StringRes.account_verification_error_account_empty
                )
            )
            return
        }

        // Codes of four or five digits pass this check and go to the server, while isCodeComplete
        // elsewhere requires six.
        if (verification.code.length < 4) {
            _uiState.update {
                it.copy(
                    verification = it.verification.copy(
                        hasError = true,
                        errorMessage = application.getString(StringRes.account_verification_error_code_invalid)
                    )
                )
            }
            return
        }

        // Clears hasError but keeps errorMessage until a later input or result replaces it.
        _uiState.update {
            it.copy(
                verification = it.verification.copy(
                    isVerifying = true,
                    hasError = false
                )
            )
        }

        when (val result =
            checkVerificationCodeUseCase(verification.account, verification.code)) {
            is ApiResult.Success -> {
                // On success the verifying flag stays set until the final update below.
                _eventFlow.emit(PasswordResetEvent.NavigateNext)
                AnalyticsTracker.track("password_reset_verify_code_success")
            }

            is ApiResult.Error -> {
                val errorMessage = result.message ?: ""
                AnalyticsTracker.logEvent(
                    "password_reset_verify_code_failed",
                    "error_message",
                    errorMessage
                )
                _uiState.update {
                    it.copy(
                        verification = it.verification.copy(
                            isVerifying = false,
                            hasError = true,
                            errorMessage = errorMessage
                        )
                    )
                }
            }
        }

        // Runs after both outcomes. After an error it repeats the false already set, and after a
        // success it is the only place verifying is cleared.
        _uiState.update {
            it.copy(verification = it.verification.copy(isVerifying = false))
        }
    }

    /**
     * The help text depends on the account type: isPhoneNumber chooses between the mobile message
     * and the email message.
     */
    private suspend fun showHelp() {
        val account = _uiState.value.verification.account
        if (account.isBlank()) {
            _eventFlow.emit(
                PasswordResetEvent.ShowMessage(
                    messageRes = StringRes.account_verification_error_account_empty
                )
            )
            return
        }
        val isPhone = isPhoneNumber(account)
        val helpMessage = if (isPhone) {
            StringRes.account_verification_help_dialog_mobile_message
        } else {
            StringRes.account_verification_help_dialog_email_message
        }
        // Uses the ShowMessageRes event, which carries a resource id, unlike the other messages
        // here, which use ShowMessage.
        _eventFlow.emit(PasswordResetEvent.ShowMessageRes(helpMessage))
    }

    /**
     * isLoading returns to false only after the options flow completes. If the flow never
     * completes, loading stays true while options still update on each emission.
     */
    private fun loadResetOptions() {
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true) }
            getPasswordResetOptionsUseCase().collect { options ->
                _uiState.update { it.copy(options = options) }
            }
            _uiState.update { it.copy(isLoading = false) }
        }
    }

    /**
     * Cancelling first means a second successful send restarts the count at 60, instead of two
     * loops writing to the same field.
     */
    private fun startResendCountdown() {
        countdownJob?.cancel()
        countdownJob = viewModelScope.launch {
            // isAccountValid is off for the length of the lock. At the end it is restored from
            // whether the account is non-blank.
            _uiState.update {
                it.copy(
                    verification = it.verification.copy(
                        isAccountValid = false,
                        resendCountdown = RESEND_COUNTDOWN_SECONDS,
                        isResendBlocked = true
                    )
                )
            }
            // Counts 60, 59, … 1 with a one-second delay after each, about 60 seconds in all. Zero
            // is written only after the loop.
            for (secondsLeft in RESEND_COUNTDOWN_SECONDS downTo 1) {
                _uiState.update {
                    it.copy(
                        verification = it.verification.copy(
                            resendCountdown = secondsLeft
                        )
                    )
                }
                // delay is cancellable, so cancelling countdownJob stops the loop here and skips
                // the final unblocking update.
                delay(1_000L)
            }
            _uiState.update {
                it.copy(
                    verification = it.verification.copy(
                        resendCountdown = 0,
                        isResendBlocked = false,
                        isAccountValid = it.verification.account.isNotBlank()
                    )
                )
            }
        }
    }

    /**
     * viewModelScope is also cancelled when the view model is cleared. This line cancels the
     * countdown as an explicit extra step.
     */
    override fun onCleared() {
        super.onCleared()
        countdownJob?.cancel()
    }
}
