package com.callalin.domain.repository.breakin

import android.content.Context
import com.callalin.domain.BreakInAttempt
import kotlinx.coroutines.flow.Flow

/**
 * The alert state is exposed as an observable Flow. Attempts are read, written and cleared
 * through suspending calls.
 */
interface BreakInRepository {
    // Get breakin alert state
    fun isBreakInAlertEnabled(): Flow<Boolean>

    // Update breakin alert state
    suspend fun setBreakInAlertEnabled(enabled: Boolean)

    // Save breakin attempt
    suspend fun recordAttempt(
        context: Context,
        isSuccess: Boolean,
        isDecoy: Boolean
    )

    // Get all breakin attempts
    suspend fun getAllAttempts(): List<BreakInAttempt>

    // Clear all attempts
    suspend fun clearAllAttempts()
}
