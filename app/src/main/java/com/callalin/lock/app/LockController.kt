package com.callalin.lock.app

/**
 * Base of the calculator passcode lock: the subclass stores the passcode and its decoy; the
 * operations AppLockManager calls are built on those.
 */
abstract class LockController {
    abstract fun clearPasscodes(): Boolean

    abstract fun clearDecoyPasscode(): Boolean

    abstract fun hasDecoyPasscode(): Boolean

    abstract fun hasCalculatorPasscode(): Boolean

    abstract fun matchesDecoyPasscode(passcode: String): Boolean

    abstract fun matchesCalculatorPasscode(passcode: String): Boolean

    fun isEnabled(): Boolean = hasCalculatorPasscode()

    fun disable() {
        clearPasscodes()
    }

    fun disableDecoy() {
        clearDecoyPasscode()
    }

    fun verifyPasscode(passcode: String): Boolean = matchesCalculatorPasscode(passcode)

    fun verifyDecoyPasscode(passcode: String): Boolean = matchesDecoyPasscode(passcode)

    fun isDecoySet(): Boolean = hasDecoyPasscode()
}
