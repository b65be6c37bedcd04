package usecase

import api.ApiResult
import com.callalin.domain.repository.PasswordResetRepository

/** Sends a verification code to the account (e-mail or phone). */
class SendVerificationCodeUseCase(private val repository: PasswordResetRepository) {
    suspend operator fun invoke(account: String): ApiResult<Unit> = repository.sendVerificationCode(account)
}
