package com.callalin.domain.usecases

/**
 * invoke() suspends until the write is done.
 */
interface SetFaceDownLockEnabledUseCase {
    suspend operator fun invoke(enabled: Boolean)
}
