/*
 * Immutable snapshot of fingerprint lock availability, starting in the loading state.
 */
package ui.state

data class FingerprintLockManageUiState(
    val isSupported: Boolean = false,
    val isEnrolled: Boolean = false,
    val isAppEnabled: Boolean = false,
    val isLoading: Boolean = true
)
