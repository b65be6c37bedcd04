/*
 * Immutable snapshot of upgrade progress; defaults describe an idle state with no error.
 */
package com.callalin.activities.premium

data class UpgradeUiState(
    val isLoading: Boolean = false,
    val purchaseSuccess: Boolean = false,
    val errorMessage: String? = null,
)
