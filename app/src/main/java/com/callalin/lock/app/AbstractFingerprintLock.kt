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

    abstract fun isFingerprintAvailable(): Boolean

    abstract fun hasEnrolledFingerprints(): Boolean

    abstract fun isFingerprintLockEnabled(): Boolean
}
