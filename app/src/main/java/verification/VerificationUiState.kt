package verification

/**
 * State of the account check: the account typed (and its masked form), the code typed, whether
 * each is usable, the error to show, and the resend countdown in seconds.
 */
data class VerificationUiState(
    val account: String = "",
    val maskedAccount: String = "",
    val code: String = "",
    val isAccountValid: Boolean = false,
    val isCodeComplete: Boolean = false,
    val isCodeEnabled: Boolean = true,
    val accountError: Boolean = false,
    val hasError: Boolean = false,
    val errorMessage: String = "",
    val resendCountdown: Int = 0,
    val isResendBlocked: Boolean = false,
    val isVerifying: Boolean = false,
)
