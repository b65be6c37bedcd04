package app.passwordreset

/** What choosing a password reset option starts: a biometric check or the account check. */
enum class ResetAction {
    BIOMETRIC,
    VERIFY_ACCOUNT
}
