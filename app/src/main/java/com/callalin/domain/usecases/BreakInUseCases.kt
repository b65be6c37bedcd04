package com.callalin.domain.usecases

import com.callalin.domain.BreakInAttempt
import com.callalin.domain.repository.breakin.BreakInRepository
import kotlinx.coroutines.flow.Flow

/** Whether the break-in alert is on, as a Flow that follows changes. */
class GetBreakInAlertStatusUseCase(private val repository: BreakInRepository) {
    operator fun invoke(): Flow<Boolean> = repository.isBreakInAlertEnabled()
}

/** Turns the break-in alert on or off. */
class EnableBreakInAlertUseCase(private val repository: BreakInRepository) {
    suspend operator fun invoke(enabled: Boolean) = repository.setBreakInAlertEnabled(enabled)
}

/** The recorded unlock attempts, newest first. */
class GetBreakInAttemptsUseCase(private val repository: BreakInRepository) {
    suspend operator fun invoke(): List<BreakInAttempt> = repository.getAllAttempts()
}

/** Deletes every recorded attempt and its photo. */
class ClearBreakInAttemptsUseCase(private val repository: BreakInRepository) {
    suspend operator fun invoke() = repository.clearAllAttempts()
}
