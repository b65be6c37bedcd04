/*
 * Immutable snapshot of lock-method toggles: every toggle starts off and isLoading starts true.
 */
package ui.state

data class LockSettingUiState(
    val isPatternEnabled: Boolean = false,
    val isPinEnabled: Boolean = false,
    val isCalculatorEnabled: Boolean = false,
    val isFingerprintEnabled: Boolean = false,
    val isDecoyEnabled: Boolean = false,
    val isLoading: Boolean = true
)
