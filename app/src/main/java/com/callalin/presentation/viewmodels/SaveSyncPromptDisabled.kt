/*
 * Stores true under the sync-prompt opt-out key and returns putBoolean2's result.
 */
package com.callalin.presentation.viewmodels

import app.helper.PreferenceHelper

suspend fun saveSyncPromptDisabled(): Boolean {
    return PreferenceHelper.getInstance()
        .putBoolean2("disable_enable_sync_prompt", true)
}
