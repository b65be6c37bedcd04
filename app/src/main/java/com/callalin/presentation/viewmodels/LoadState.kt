/*
 * Sealed load states: not started, succeeded, or failed with a message.
 */
package com.callalin.presentation.viewmodels

sealed class LoadState {
    data object Initial : LoadState()
    data object Success : LoadState()
    data class Error(val message: String) : LoadState()
}
