package com.callalin.domain.usecases

import kotlinx.coroutines.flow.Flow

/**
 * Callers go through invoke(), which returns the enabled state as a Flow.
 */
interface GetFaceDownLockEnabledUseCase {
    operator fun invoke(): Flow<Boolean>
}
