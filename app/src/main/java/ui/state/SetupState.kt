package ui.state

/**
 * State data class for handling security question dialog and success messages.
 */
data class SetupState(
    val showSecurityQuestionDialog: Boolean = false,
    val showSuccessMessage: Boolean = false,
    val successMessage: String? = null
)
