/*
 * Supplies the password reset options and the server calls that send a verification code to an
 * account and then check it, plus the user's stored account in masked form. The network and
 * storage methods run on Dispatchers.IO and return ApiResult. A server reply marked unsuccessful
 * becomes an Error carrying the reply's msg. An exception becomes an Error carrying its message.
 * Either one falls back to a localized string when that text is null.
 */
package com.callalin.data.repository

import android.content.Context
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AccountCircle
import androidx.compose.material.icons.filled.Fingerprint
import com.callalin.domain.repository.PasswordResetRepository
import com.callalin.entity.request.SendCodeRequest
import com.callalin.entity.request.UserCheckCodeRequest
import com.callalin.network.SneakerService
import com.callalin.util.UserHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.withContext
import api.ApiResult
import app.resources.StringRes
import app.helper.AppUtils
import app.passwordreset.PasswordResetOption
import app.passwordreset.ResetAction

class PasswordResetRepositoryImpl(
    private val apiService: SneakerService,
    private val applicationContext: Context
) : PasswordResetRepository {


    /**
     * The list is built when the method is called, and flowOf emits it once and then completes.
     * The ids "biometric" and "verify_account" each pair an option with its ResetAction, and the
     * biometric option comes first.
     */
    override fun getPasswordResetOptions(): Flow<List<PasswordResetOption>> = flowOf(
        listOf(
            PasswordResetOption(
                id = "biometric",
                titleResId = StringRes.password_reset_option_biometric_title,
                descriptionResId = StringRes.password_reset_option_biometric_description,
                icon = Icons.Filled.Fingerprint,
                actionType = ResetAction.BIOMETRIC
            ),
            PasswordResetOption(
                id = "verify_account",
                titleResId = StringRes.password_reset_option_verify_account_title,
                descriptionResId = StringRes.password_reset_option_verify_account_description,
                icon = Icons.Filled.AccountCircle,
                actionType = ResetAction.VERIFY_ACCOUNT
            )
        )
    ).flowOn(Dispatchers.IO)

    override suspend fun sendVerificationCode(account: String): ApiResult<Unit> {
        return withContext(Dispatchers.IO) {
            try {
                val request = SendCodeRequest().apply {
                    this.account = account
                }

                // awaitResult suspends instead of blocking the thread

                val response = apiService.sendCheckCode(request).awaitResult()

                // isSuccess is the flag inside the reply body. An HTTP 2xx reply with isSuccess
                // false ends up in the else branch. Non-2xx replies and null bodies are thrown by
                // awaitResult and reach the catch instead.
                if (response.isSuccess) {
                    ApiResult.Success(Unit)
                } else {
                    ApiResult.Error(response.msg ?: applicationContext.getString(StringRes.network_not_good))
                }
            } catch (e: Exception) {
                // This also catches HttpException for non-2xx codes and IOException for a missing
                // body, both raised by awaitResult. A message-less exception falls back to the
                // network_not_good string.
                ApiResult.Error(e.message ?: applicationContext.getString(StringRes.network_not_good))
            }
        }
    }

    /**
     * Follows the same path as sendVerificationCode, but sends the code together with the account
     * so the server can check it. Success carries no data.
     */
    override suspend fun checkVerificationCode(account: String, code: String): ApiResult<Unit> {
        return withContext(Dispatchers.IO) {
            try {
                val request = UserCheckCodeRequest().apply {
                    this.account = account
                    this.checkCode = code
                }

                // awaitResult suspends instead of blocking the thread

                val response = apiService.checkCode(request).awaitResult()

                if (response.isSuccess) {
                    ApiResult.Success(Unit)
                } else {
                    ApiResult.Error(response.msg ?: applicationContext.getString(StringRes.network_not_good))
                }
            } catch (e: Exception) {
                ApiResult.Error(e.message ?: applicationContext.getString(StringRes.network_not_good))
            }
        }
    }

    override suspend fun getMaskedUserAccount(): ApiResult<String> {
        return withContext(Dispatchers.IO) {
            try {
                // When maskAccount returns null, an empty string is used instead, so Success
                // always holds a non-null String.
                val maskedAccount = AppUtils.maskAccount(UserHelper.getAccount2(applicationContext)) ?: ""
                ApiResult.Success(maskedAccount)
            } catch (e: Exception) {
                // Unlike the two network calls, this falls back to the unknown_error string.
                ApiResult.Error(e.message ?: applicationContext.getString(StringRes.unknown_error))
            }
        }
    }
}
