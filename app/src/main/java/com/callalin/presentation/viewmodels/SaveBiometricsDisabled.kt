/*
 * Stores the opt-out that checkBiometricsAvailable reads, returning putBoolean2's result.
 */
package com.callalin.presentation.viewmodels

import app.helper.PreferenceHelper

suspend fun saveBiometricsDisabled(): Boolean {
    return PreferenceHelper.getInstance().putBoolean2("disable_biometrics", true)
}
