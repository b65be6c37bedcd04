package app.lock

/** Step of a two-entry passcode setup: the first entry, then its confirmation. */
enum class PasscodeStage {
    ENTER,
    CONFIRM
}

/** Whether the calculator keypad sets up a passcode or unlocks with one. */
sealed class LockState {
    data object SetupState : LockState()
    data object UnlockState : LockState()
}

/** The calculator keypad's arithmetic operations. */
enum class Operation {
    ADD,
    SUBTRACT,
    MULTIPLY,
    DIVIDE
}

/** What the calculator lock screen does once the lock screen it started comes back. */
enum class PendingAction {
    ENABLE_LOCK,
    CHANGE_PASSCODE,
    DISABLE_LOCK
}
