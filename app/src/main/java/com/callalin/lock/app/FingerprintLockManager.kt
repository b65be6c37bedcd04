/*
 * Fingerprint lock back end that stores its on/off choice as a boolean under "finger_lock_key" in
 * MmkvPrefs and delegates prompts and capability checks to BiometricAuthUtil. The stored flag
 * alone is not enough: isFingerprintLockEnabled also requires biometricAuth.isAvailable(), so the
 * lock reads as off whenever that check fails, even if the flag is still true.
 */
package com.callalin.lock.app

import android.app.Application
import androidx.appcompat.app.AppCompatActivity
import app.helper.MmkvPrefs

class FingerprintLockManager(private var application: Application) : AbstractFingerprintLock() {
    private val biometricAuth = BiometricAuthUtil(application)

    companion object {}

    override fun authenticateWithBiometric(
        activity: AppCompatActivity,
        listener: BiometricAuthUtil.BiometricAuthListener
    ) {
        if (!isFingerprintLockEnabled()) return
        biometricAuth.authenticate(activity, listener)
    }

    override fun cancelBiometric() {
        biometricAuth.cancel()
    }

    override fun disableFingerprintLock(): Boolean {
        MmkvPrefs.putBoolean3("finger_lock_key", false, application)
        return true
    }

    /**
     * Returns false and leaves the flag unchanged when biometricAuth.isAvailable() is false.
     */
    override fun enableFingerprintLock(): Boolean {
        if (biometricAuth.isAvailable()) {
            MmkvPrefs.putBoolean3("finger_lock_key", true, application)
            return true
        }
        return false
    }

    /**
     * Uses isSupported, a different check from the isAvailable used by hasEnrolledFingerprints and
     * the enable logic, so the two answers can differ.
     */
    override fun isFingerprintAvailable(): Boolean {
        return biometricAuth.isSupported()
    }

    override fun hasEnrolledFingerprints(): Boolean {
        return biometricAuth.isAvailable()
    }

    override fun isFingerprintLockEnabled(): Boolean {
        return biometricAuth.isAvailable() && MmkvPrefs.getBoolean("finger_lock_key", false, application)
    }
}
