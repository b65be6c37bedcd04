/*
 * Facade over four lock back ends (pattern, fingerprint, passcode, PIN) plus a shared normal/decoy
 * mode flag. Most calls forward to one back end, while the composite checks and reset helpers
 * combine several. startLockActivity picks which unlock screen to open from the current enable
 * flags. The back ends are resolved lazily through Koin's inject() on first use, so the module
 * providing them must be loaded before any method here runs.
 */
package com.callalin.lock.app

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import app.resources.AnimRes
import com.callalin.activities.lock.AppFingerprintLockActivity
import com.callalin.activities.lock.AppPatternLockActivity
import com.callalin.activities.lock.CalculatorLockActivity
import com.callalin.activities.lock.PinLockActivity
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

object AppLockManager : KoinComponent {
    private val patternLock: AbstractLockManager by inject()
    private val fingerprintLock: AbstractFingerprintLock by inject()
    private val passcodeLock: LockController by inject()
    private val pinLock: AbstractPinLock by inject()

    /**
     * Holds the current mode in memory only: it starts as NORMAL and only setDecoyMode changes it,
     * so a process restart brings it back to NORMAL.
     */
    private val modeState = MutableStateFlow(DirectoryListState.NORMAL)
    /**
     * Read-only view, so callers of getModeFlow can collect changes but cannot set the mode.
     */
    private val modeFlow = modeState.asStateFlow()

    fun isDecoyPinSet(): Boolean {
        return pinLock.isDecoyPinSet()
    }

    fun isAnyLockEnabled(): Boolean {
        // Fingerprint counts on its own here, so a fingerprint-only setup reports a lock even
        // though isPrimaryLockEnabled is false.
        return isPrimaryLockEnabled() || isFingerprintLockEnabled()
    }

    fun isPatternLockEnabled(): Boolean {
        return patternLock.isEnabled()
    }

    fun isPinLockEnabled(): Boolean {
        return pinLock.isEnabled()
    }

    fun isPrimaryLockEnabled(): Boolean {
        return isPatternLockEnabled() || isPinLockEnabled() || isPasscodeLockEnabled()
    }

    /**
     * Calls disable on the pattern and PIN back ends only; the passcode is left untouched and none
     * of the disableDecoy calls are made.
     */
    fun disablePrimaryLocks() {
        patternLock.disable()
        pinLock.disable()
    }

    /**
     * ManagerPatternActivity calls this right after saving a new main pattern, which leaves the
     * pattern as the only one of the three primary types still enabled.
     */
    fun resetPinAndPasscodeLocks() {
        pinLock.disable()
        passcodeLock.disable()
    }

    fun resetPatternAndPasscodeLocks() {
        patternLock.disable()
        passcodeLock.disable()
    }

    fun setDecoyMode(isDecoy: Boolean) {
        modeState.value = if (isDecoy) DirectoryListState.DECOY else DirectoryListState.NORMAL
        Log.i("AppLockManager", "Current mode set to: ${modeState.value}")
    }

    fun setDecoyPattern(decoyPassword: String) {
        patternLock.setDecoyPattern(decoyPassword)
    }

    fun setDecoyPin(decoyPassword: String) {
        pinLock.setDecoyPin(decoyPassword)
    }

    fun setPattern(password: String) {
        patternLock.setPattern(password)
    }

    fun setPin(password: String) {
        pinLock.setPin(password)
    }

    /**
     * Chooses by priority: PIN first, then passcode (the calculator screen), then fingerprint only
     * when it is the sole lock, else the pattern screen. For example, pattern plus fingerprint
     * opens AppPatternLockActivity, and PIN plus passcode opens PinLockActivity.
     */
    fun startLockActivity(context: Context, requestCode: Int) {
        val hasFingerprint = isFingerprintLockEnabled()
        val hasPattern = isPatternLockEnabled()
        val hasPasscode = isPasscodeLockEnabled()
        val hasPin = isPinLockEnabled()
        val intent = android.content.Intent()
        intent.putExtra("is_going_home", true)

        // A non-Activity context has no task to start into, so Android requires
        // FLAG_ACTIVITY_NEW_TASK.
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }

        val targetClass: Class<*> = when {
            hasPin -> PinLockActivity::class.java
            hasPasscode -> CalculatorLockActivity::class.java
            // By this branch hasPin and hasPasscode are already false, so it matches only
            // fingerprint enabled without a pattern.
            hasFingerprint && (!hasPattern && !hasPasscode && !hasPin) -> AppFingerprintLockActivity::class.java
            else -> {
                // With nothing enabled, the pattern screen still opens; the error log is the only
                // signal.
                if (!hasPattern) {
                    Log.e(
                        "AppLockManager",
                        "startLockActivity called but no lock is enabled!"
                    )
                }
                AppPatternLockActivity::class.java
            }
        }
        intent.setClass(context, targetClass)

        // Only an Activity can receive a result for requestCode; other contexts start the screen
        // without one and without the slide-up transition.
        if (context is Activity) {
            context.startActivityForResult(intent, requestCode)
            context.overridePendingTransition(AnimRes.slide_up, AnimRes.do_nothing)
        } else {
            context.startActivity(intent)
        }
    }

    fun verifyPasscode(passcode: String): Boolean {
        return passcodeLock.verifyPasscode(passcode)
    }

    fun verifyDecoyPasscode(passcode: String): Boolean {
        return passcodeLock.verifyDecoyPasscode(passcode)
    }

    fun matchesDecoyPattern(pattern: List<LockPatternView.Cell>): Boolean {
        return patternLock.matchesDecoyPattern(pattern)
    }

    fun verifyDecoyPin(pin: String): Boolean {
        return pinLock.verifyDecoyPin(pin)
    }

    fun matchesPrimaryPattern(pattern: List<LockPatternView.Cell>): Boolean {
        return patternLock.matchesPattern(pattern)
    }

    fun verifyPin(pin: String): Boolean {
        return pinLock.verifyPin(pin)
    }

    fun authenticateWithBiometric(
        activity: AppCompatActivity,
        listener: BiometricAuthUtil.BiometricAuthListener
    ) {
        // When fingerprint lock is off, this returns without passing the listener on, so the
        // caller gets no callback at all.
        if (!isFingerprintLockEnabled()) return
        fingerprintLock.authenticateWithBiometric(activity, listener)
    }

    fun cancelBiometricAuth() {
        if (!isFingerprintLockEnabled()) return
        fingerprintLock.cancelBiometric()
    }

    fun confirmDecoyPattern(
        context: Context,
        firstPassword: String,
        confirmPattern: List<LockPatternView.Cell>
    ): Boolean {
        return patternLock.confirmDecoyPattern(context, firstPassword, confirmPattern)
    }

    fun confirmPattern(
        context: Context,
        firstPassword: String,
        confirmPattern: List<LockPatternView.Cell>
    ): Boolean {
        return patternLock.confirmPattern(context, firstPassword, confirmPattern)
    }

    /**
     * Full wipe: each reset helper clears both the main and decoy secret of its type, and
     * fingerprint is switched off. The mode flag is left as it is.
     */
    fun clearAllLocks() {
        resetPatternLocks()
        disableFingerprintLock()
        resetPasscodeLocks()
        disablePinLocks()
    }

    fun resetPasscodeLocks() {
        passcodeLock.disable()
        passcodeLock.disableDecoy()
    }

    fun getModeFlow(): StateFlow<DirectoryListState> {
        return modeFlow
    }

    /**
     * Returns "decoy" in decoy mode and null in normal mode.
     */
    fun getModeName(): String? {
        return if (modeState.value == DirectoryListState.DECOY) "decoy" else null
    }

    fun isFingerprintAvailable(): Boolean {
        return fingerprintLock.isFingerprintAvailable()
    }

    fun isFingerprintLockEnabled(): Boolean {
        return fingerprintLock.isFingerprintLockEnabled()
    }

    fun hasEnrolledFingerprints(): Boolean {
        return fingerprintLock.hasEnrolledFingerprints()
    }

    fun isPasscodeLockEnabled(): Boolean {
        return passcodeLock.isEnabled()
    }

    fun isDecoyPasscodeSet(): Boolean {
        return passcodeLock.isDecoySet()
    }

    fun isDecoyMode(): Boolean {
        return modeState.value == DirectoryListState.DECOY
    }

    /**
     * A decoy secret counts only when its own lock type is enabled; for example, a decoy PIN
     * stored while PIN lock is off does not make this true.
     */
    fun isDecoyLockEnabled(): Boolean {
        return (isPinLockEnabled() && isDecoyPinSet()) ||
                (isPasscodeLockEnabled() && isDecoyPasscodeSet()) ||
                (isPatternLockEnabled() && isDecoyPatternSet())
    }

    fun isDecoyPatternSet(): Boolean {
        return patternLock.isDecoyPatternSet()
    }

    /**
     * Clears the decoy secrets of all three types while the main secrets and the current mode stay
     * as they are.
     */
    fun disableDecoyLocks() {
        patternLock.disableDecoy()
        passcodeLock.disableDecoy()
        pinLock.disableDecoy()
    }

    fun disableFingerprintLock() {
        fingerprintLock.disableFingerprintLock()
    }

    fun resetPatternLocks() {
        patternLock.disable()
        patternLock.disableDecoy()
    }

    fun disablePinLocks() {
        pinLock.disable()
        pinLock.disableDecoy()
    }

    fun enableFingerprintLock() {
        fingerprintLock.enableFingerprintLock()
    }
}
