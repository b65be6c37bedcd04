/*
 * Decides whether to offer fingerprint lock: decoy mode always returns false, and otherwise all
 * five conditions in the return must hold.
 */
package com.callalin.presentation.viewmodels

import android.content.Context
import com.callalin.lock.app.AppLockManager
import app.helper.AppUtils
import app.helper.PreferenceHelper

suspend fun checkBiometricsAvailable(
    model: AlbumViewModel,
    context: Context
): Boolean {
    if (AppLockManager.isDecoyMode()) return false

    val isLockSet = AppLockManager.isFingerprintLockEnabled()
    val hasStorage = AppUtils.hasStorageAccess(context)
    val biometricsAvailable = AppLockManager.isFingerprintAvailable()
    // saveBiometricsDisabled sets this key to true; a missing key reads as false, so the offer is
    // not blocked.
    val disabledFingerprint = PreferenceHelper.getInstance()
        .getBoolean("disable_biometrics", false)

    return biometricsAvailable &&
        !disabledFingerprint &&
        !isLockSet &&
        !model.uiState.value.isFirstLaunch &&
        hasStorage
}
