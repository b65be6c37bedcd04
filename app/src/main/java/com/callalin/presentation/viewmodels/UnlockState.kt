/*
 * Unlock progress: idle, processing, or unlocked, flagged as decoy or not.
 */
package com.callalin.presentation.viewmodels

sealed class UnlockState {
    data object Idle : UnlockState()
    data object Processing : UnlockState()
    data class Unlocked(val isDecoy: Boolean) : UnlockState()
}
