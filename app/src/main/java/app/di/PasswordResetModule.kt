/*
 * Registers the Koin definitions that build the password reset view model. One repository is built
 * from the SneakerService and the Android application, and each of the three use cases takes only
 * that repository. Resolving the view model pulls in the three use cases and the repository in
 * turn. Nothing is built until something is requested, so the order of the definitions doesn't
 * matter.
 */
package app.di

import com.callalin.data.repository.PasswordResetRepositoryImpl
import com.callalin.domain.repository.PasswordResetRepository
import com.callalin.network.SneakerService
import com.callalin.presentation.viewmodels.passwordreset.PasswordResetViewModel
import org.koin.android.ext.koin.androidApplication
import org.koin.core.module.Module
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import org.koin.dsl.module
import usecase.CheckVerificationCodeUseCase
import usecase.GetPasswordResetOptionsUseCase
import usecase.SendVerificationCodeUseCase

/**
 * Every creator below ignores params, so parameters passed at a get have no effect.
 */
val passwordResetModule: Module = module { configurePasswordResetModule(this) }

/**
 * The use cases are factories, but all of them wrap the one repository single, so they and the
 * view model share a single repository.
 */
private fun configurePasswordResetModule(module: Module) {
    // A single: it is built on the first get, whether that comes from a use case or from the view
    // model, and then reused.
    module.single<PasswordResetRepository> { params ->
        createPasswordResetRepository(scope = this, params = params)
    }
    module.factory<GetPasswordResetOptionsUseCase> { params ->
        createResetCodeUseCase(scope = this, params = params)
    }
    module.factory<SendVerificationCodeUseCase> { params ->
        createResetPasswordUseCase(scope = this, params = params)
    }
    module.factory<CheckVerificationCodeUseCase> { params ->
        createChangePasswordUseCase(scope = this, params = params)
    }
    // A factory, so each get builds a new view model and caches none.
    module.factory<PasswordResetViewModel> { params ->
        createPasswordResetViewModel(scope = this, params = params)
    }
}

private fun createPasswordResetRepository(scope: Scope, params: ParametersHolder): PasswordResetRepository {
    // The SneakerService single is AppModule's.
    val sneakerService: SneakerService = scope.get()
    // androidApplication() requires the context given to Koin at start to be an Application.
    val application = scope.androidApplication()
    return PasswordResetRepositoryImpl(sneakerService, application)
}

private fun createResetCodeUseCase(scope: Scope, params: ParametersHolder): GetPasswordResetOptionsUseCase {
    val repo: PasswordResetRepository = scope.get()
    return GetPasswordResetOptionsUseCase(repo)
}

private fun createResetPasswordUseCase(scope: Scope, params: ParametersHolder): SendVerificationCodeUseCase {
    val repo: PasswordResetRepository = scope.get()
    return SendVerificationCodeUseCase(repo)
}

private fun createChangePasswordUseCase(scope: Scope, params: ParametersHolder): CheckVerificationCodeUseCase {
    val repo: PasswordResetRepository = scope.get()
    return CheckVerificationCodeUseCase(repo)
}

private fun createPasswordResetViewModel(scope: Scope, params: ParametersHolder): PasswordResetViewModel {
    // Each of these gets runs its factory, so every new view model receives three newly built use
    // case objects.
    val resetCodeUC: GetPasswordResetOptionsUseCase = scope.get()
    val resetPassUC: SendVerificationCodeUseCase = scope.get()
    val changePassUC: CheckVerificationCodeUseCase = scope.get()
    // This is the same repository instance that the three use cases above wrap.
    val repo: PasswordResetRepository = scope.get()
    return PasswordResetViewModel(
        getPasswordResetOptionsUseCase = resetCodeUC,
        sendVerificationCodeUseCase = resetPassUC,
        checkVerificationCodeUseCase = changePassUC,
        passwordResetRepository = repo
    )
}
