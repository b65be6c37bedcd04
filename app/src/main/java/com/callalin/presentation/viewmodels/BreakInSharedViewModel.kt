/*
 * Holds the latest break-in attempts list in a StateFlow that BreakInAlertSettingsViewModel writes
 * through setAttempts.
 */
package com.callalin.presentation.viewmodels

import androidx.lifecycle.ViewModel
import com.callalin.domain.BreakInAttempt
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

class BreakInSharedViewModel : ViewModel() {
    private val _attempts = MutableStateFlow<List<BreakInAttempt>>(emptyList())
    val attempts = _attempts.asStateFlow()

    /**
     * Replaces the whole list; StateFlow emits nothing if the new list equals the current one.
     */
    fun setAttempts(newAttempts: List<BreakInAttempt>) {
        _attempts.value = newAttempts
    }
}
