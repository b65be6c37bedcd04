package usecase

import app.passwordreset.PasswordResetOption
import com.callalin.domain.repository.PasswordResetRepository
import kotlinx.coroutines.flow.Flow

/** The ways the signed-in user can reset the password. */
class GetPasswordResetOptionsUseCase(private val repository: PasswordResetRepository) {
    operator fun invoke(): Flow<List<PasswordResetOption>> = repository.getPasswordResetOptions()
}
