package com.callalin.presentation.viewmodels.passwordreset

import app.passwordreset.PasswordResetOption
import verification.VerificationUiState

/** Step of the account check: confirm the account on file, then type the account and the code. */
enum class PasswordResetStep {
    Account,
    Code
}

/**
 * State of the password reset screen. step is null while the user still picks a reset option.
 */
data class PasswordResetState(
    val step: PasswordResetStep? = null,
    val verification: VerificationUiState = VerificationUiState(),
    val isLoading: Boolean = false,
    val options: List<PasswordResetOption> = emptyList(),
    val errorMessageRes: Int = 0,
)

/**
 * Events between the password reset screen and its view model: the screen sends the input
 * events; the view model sends the messages, the biometric request, and NavigateNext once the
 * user is verified.
 */
sealed class PasswordResetEvent {
    data class InputAccount(val value: String) : PasswordResetEvent()
    data class InputCode(val value: String) : PasswordResetEvent()
    data object SendCode : PasswordResetEvent()
    data object VerifyCode : PasswordResetEvent()
    data object HelpClicked : PasswordResetEvent()
    data object ContinueClicked : PasswordResetEvent()

    /** A message to show, as text or as a string resource (0 when none). */
    data class ShowMessage(val message: String? = null, val messageRes: Int = 0) : PasswordResetEvent()

    /** The help text to show in the help dialog. */
    data class ShowMessageRes(val messageRes: Int) : PasswordResetEvent()
    data object NavigateNext : PasswordResetEvent()
    data object Fallback : PasswordResetEvent()
    data object StartBiometric : PasswordResetEvent()
}
