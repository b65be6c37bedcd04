package usecase

import api.ApiResult
import com.callalin.domain.repository.PasswordResetRepository

/** Checks the code the user typed against the one sent to the account. */
class CheckVerificationCodeUseCase(private val repository: PasswordResetRepository) {
    suspend operator fun invoke(account: String, code: String): ApiResult<Unit> =
        repository.checkVerificationCode(account, code)
}
