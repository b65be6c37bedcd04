package com.callalin.presentation.viewmodels

/** State of saving a PIN: SuccessState carries the PIN that was saved. */
sealed class PinLockState {
    data object IdleState : PinLockState()
    data object LoadingState : PinLockState()
    data class SuccessState(val message: String) : PinLockState()
    data class ErrorState(val message: String) : PinLockState()
}
