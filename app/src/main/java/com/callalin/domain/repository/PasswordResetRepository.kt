/*
 * Declares password reset by verification code: sending and checking a code for an account and
 * reading the masked account, each answered as ApiResult.
 */
package com.callalin.domain.repository

import app.passwordreset.PasswordResetOption
import kotlinx.coroutines.flow.Flow
import api.ApiResult

interface PasswordResetRepository {
    // Get available password reset options
    fun getPasswordResetOptions(): Flow<List<PasswordResetOption>>

    suspend fun sendVerificationCode(account: String): ApiResult<Unit>

    suspend fun checkVerificationCode(account: String, code: String): ApiResult<Unit>

    suspend fun getMaskedUserAccount(): ApiResult<String>
}
