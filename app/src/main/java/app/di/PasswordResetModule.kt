package app.di

import network.ApiClient
import com.callalin.data.repository.PasswordResetRepositoryImpl
import com.callalin.domain.repository.PasswordResetRepository
import com.callalin.network.SneakerService
import com.callalin.presentation.viewmodels.passwordreset.PasswordResetViewModel
import org.koin.android.ext.koin.androidApplication
import app.setup.Module
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import org.koin.dsl.module
import usecase.ChangePasswordUseCase
import usecase.ResetCodeUseCase
import usecase.ResetPasswordUseCase

val passwordResetModule: Module = module { configurePasswordResetModule(this) }

/**
 * The use cases are factories, but all of them wrap the one repository single, so they and the
 * view model share a single repository.
 */
private fun configurePasswordResetModule(module: Module) {
    module.single<PasswordResetRepository> { params ->
        createPasswordResetRepository(scope = this, params = params)
    }
    module.single<SneakerService> { params ->
        createSneakerService(scope = this, params = params)
    }
    module.factory<ResetCodeUseCase> { params ->
        createResetCodeUseCase(scope = this, params = params)
    }
    module.factory<ResetPasswordUseCase> { params ->
        createResetPasswordUseCase(scope = this, params = params)
    }
    module.factory<ChangePasswordUseCase> { params ->
        createChangePasswordUseCase(scope = this, params = params)
    }
    module.factory<PasswordResetViewModel> { params ->
        createPasswordResetViewModel(scope = this, params = params)
    }
}

private fun createPasswordResetRepository(scope: Scope, params: ParametersHolder): PasswordResetRepository {
    val sneakerService: SneakerService = scope.get()
    // androidApplication() requires the context given to Koin at start to be an Application.
    val application = scope.androidApplication()
    return PasswordResetRepositoryImpl(sneakerService, application)
}

/**
 * The single caches whatever ApiClient.service returns on the first get, so later changes to that
 * property are not seen here.
 */
private fun createSneakerService(scope: Scope, params: ParametersHolder): SneakerService {
    return ApiClient.service
}

private fun createResetCodeUseCase(scope: Scope, params: ParametersHolder): ResetCodeUseCase {
    val repo: PasswordResetRepository = scope.get()
    return ResetCodeUseCase(repo)
}

private fun createResetPasswordUseCase(scope: Scope, params: ParametersHolder): ResetPasswordUseCase {
    val repo: PasswordResetRepository = scope.get()
    return ResetPasswordUseCase(repo)
}

private fun createChangePasswordUseCase(scope: Scope, params: ParametersHolder): ChangePasswordUseCase {
    val repo: PasswordResetRepository = scope.get()
    return ChangePasswordUseCase(repo)
}

private fun createPasswordResetViewModel(scope: Scope, params: ParametersHolder): PasswordResetViewModel {
    val resetCodeUC: ResetCodeUseCase = scope.get()
    val resetPassUC: ResetPasswordUseCase = scope.get()
    val changePassUC: ChangePasswordUseCase = scope.get()
    // This is the same repository instance that the three use cases above wrap.
    val repo: PasswordResetRepository = scope.get()
    return PasswordResetViewModel(
        resetCodeUseCase = resetCodeUC,
        resetPasswordUseCase = resetPassUC,
        changePasswordUseCase = changePassUC,
        passwordResetRepository = repo
    )
}
