package com.callalin.lock.app

import androidx.appcompat.app.AppCompatActivity

/**
 * Base of the fingerprint lock that AppLockManager drives.
 */
abstract class AbstractFingerprintLock {
    abstract fun authenticateWithBiometric(
        activity: AppCompatActivity,
        listener: BiometricAuthUtil.BiometricAuthListener
    )

    abstract fun cancelBiometric()

    abstract fun enableFingerprintLock(): Boolean

    abstract fun disableFingerprintLock(): Boolean

    /** The device has biometric hardware (whether or not anything is enrolled). */
    abstract fun isFingerprintAvailable(): Boolean

    /** A biometric is enrolled and a prompt can be shown now. */
    abstract fun hasEnrolledFingerprints(): Boolean

    abstract fun isFingerprintLockEnabled(): Boolean
}
