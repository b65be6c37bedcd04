package app.di

import android.content.Context
import breakin.AttemptLogger
import com.callalin.data.repository.lock.SecurityRepository
import com.callalin.domain.repository.breakin.BreakInRepository
import com.callalin.lock.app.AbstractFingerprintLock
import com.callalin.lock.app.AbstractLockManager
import com.callalin.lock.app.AbstractPinLock
import com.callalin.lock.app.AppLockManager
import com.callalin.lock.app.CalculatorPasscodeManager
import com.callalin.lock.app.FingerprintLockManager
import com.callalin.lock.app.LockController
import com.callalin.lock.app.PatternLockManager
import com.callalin.lock.app.PinLockManager
import app.helper.PreferenceHelper
import com.callalin.data.datasource.FaceDownLockLocalDataSource
import com.callalin.data.repository.FaceDownLockRepositoryImpl
import com.callalin.domain.repository.FaceDownLockRepository
import com.callalin.domain.usecases.GetFaceDownLockEnabledUseCase
import com.callalin.domain.usecases.GetSelectedFaceDownAppUseCase
import com.callalin.domain.usecases.SetFaceDownLockEnabledUseCase
import com.callalin.domain.usecases.SetSelectedFaceDownAppUseCase
import com.callalin.presentation.viewmodels.FaceDownLockSettingsViewModel
import facedown.GetFaceDownLockEnabledUseCaseImpl
import facedown.GetSelectedFaceDownAppUseCaseImpl
import facedown.SetFaceDownLockEnabledUseCaseImpl
import facedown.SetSelectedFaceDownAppUseCaseImpl
import com.callalin.data.datasource.camera.CameraDataSource
import com.callalin.data.datasource.local.db.BreakInDatabase
import com.callalin.data.repository.breakin.BreakInRepositoryImpl
import com.callalin.domain.usecases.ClearBreakInAttemptsUseCase
import com.callalin.domain.usecases.EnableBreakInAlertUseCase
import com.callalin.domain.usecases.GetBreakInAlertStatusUseCase
import com.callalin.domain.usecases.GetBreakInAttemptsUseCase
import com.callalin.presentation.screens.discover.WatchTowerViewModel
import com.callalin.presentation.viewmodels.BiometricLockManageViewModel
import com.callalin.presentation.viewmodels.BreakInAlertSettingsViewModel
import com.callalin.presentation.viewmodels.BreakInSharedViewModel
import com.callalin.presentation.viewmodels.CalculatorLockViewModel
import com.callalin.presentation.viewmodels.DecoyModeSettingsViewModel
import com.callalin.presentation.viewmodels.LockSettingViewModel
import com.callalin.presentation.viewmodels.PatternLockManageViewModel
import com.callalin.presentation.viewmodels.PinLockViewModel
import com.callalin.presentation.viewmodels.PinUnlockViewModel
import org.koin.android.ext.koin.androidApplication
import org.koin.core.module.Module
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import org.koin.dsl.module

/**
 * Definitions resolve lazily on first get, so their order here doesn't matter.
 */
val lockModule: Module = module { configureLockModule(this) }

// Module without any definitions.
private val noOpModule: Module = module { configureEmptyModule(this) }

private fun configureEmptyModule(module: Module) = Unit

private fun configureLockModule(module: Module) {
    // One shared instance. Every calculator view model built below gets this same repository.
    module.single<SecurityRepository> { params ->
        createSecurityRepository(scope = this, params = params)
    }
    // A factory, so each get builds a new view model and none is cached.
    module.factory<CalculatorLockViewModel> { params ->
        createCalculatorViewModel(scope = this, params = params)
    }
    // Built once, on the first get. Every creator here ignores params, so parameters passed at a
    // get have no effect.
    module.single<AbstractLockManager> { params ->
        createLockSettings(scope = this, params = params)
    }
    module.single<AbstractFingerprintLock> { params ->
        createLockCoordinator(scope = this, params = params)
    }
    module.single<LockController> { params ->
        createLockController(scope = this, params = params)
    }
    module.single<AbstractPinLock> { params ->
        createPinLock(scope = this, params = params)
    }
    module.single<AppLockManager> { params ->
        provideLockSession(scope = this, params = params)
    }
    // A factory, so each PinUnlockViewModel gets its own AttemptLogger rather than a shared one.
    module.factory<AttemptLogger> { params ->
        createBreakInGuard(scope = this, params = params)
    }
    module.factory<PinLockViewModel> { params ->
        createPinLockViewModel(scope = this, params = params)
    }
    module.factory<PinUnlockViewModel> { params ->
        createPinUnlockViewModel(scope = this, params = params)
    }
    // The lock settings screens' view models take what they need from AppLockManager.
    module.factory<LockSettingViewModel> { LockSettingViewModel() }
    module.factory<BiometricLockManageViewModel> { BiometricLockManageViewModel() }
    module.factory<PatternLockManageViewModel> { PatternLockManageViewModel() }
    module.factory<DecoyModeSettingsViewModel> { DecoyModeSettingsViewModel() }
    module.factory<WatchTowerViewModel> { WatchTowerViewModel() }
    // Break-in alert: the attempts live in breakin_db, the photos come from the front camera.
    module.single<BreakInRepository> { params ->
        createBreakInRepository(scope = this, params = params)
    }
    module.factory { GetBreakInAlertStatusUseCase(get()) }
    module.factory { EnableBreakInAlertUseCase(get()) }
    module.factory { GetBreakInAttemptsUseCase(get()) }
    module.factory { ClearBreakInAttemptsUseCase(get()) }
    // One instance, so the settings screen and the photo viewer see the same attempts.
    module.single<BreakInSharedViewModel> { BreakInSharedViewModel() }
    module.factory<BreakInAlertSettingsViewModel> {
        BreakInAlertSettingsViewModel(get(), get(), get(), get(), get())
    }
    // Face-down quick exit: its settings live in a DataStore; the monitoring service reads the
    // chosen app through the same use case.
    module.single<FaceDownLockRepository> { FaceDownLockRepositoryImpl(FaceDownLockLocalDataSource(get())) }
    module.factory<GetFaceDownLockEnabledUseCase> { GetFaceDownLockEnabledUseCaseImpl(get()) }
    module.factory<SetFaceDownLockEnabledUseCase> { SetFaceDownLockEnabledUseCaseImpl(get()) }
    module.factory<GetSelectedFaceDownAppUseCase> { GetSelectedFaceDownAppUseCaseImpl(get()) }
    module.factory<SetSelectedFaceDownAppUseCase> { SetSelectedFaceDownAppUseCaseImpl(get()) }
    module.factory<FaceDownLockSettingsViewModel> { FaceDownLockSettingsViewModel(get(), get(), get(), get()) }
}

private fun createSecurityRepository(scope: Scope, params: ParametersHolder): SecurityRepository {
    // The Context is resolved from the container, so androidContext must be set when Koin starts.
    val context: Context = scope.get()
    return SecurityRepository(context)
}

private fun createCalculatorViewModel(scope: Scope, params: ParametersHolder): CalculatorLockViewModel {
    val repo: SecurityRepository = scope.get()
    val context: Context = scope.get()
    return CalculatorLockViewModel(repo, context.resources)
}

private fun createLockSettings(scope: Scope, params: ParametersHolder): AbstractLockManager {
    return PatternLockManager(scope.androidApplication())
}

private fun createLockCoordinator(scope: Scope, params: ParametersHolder): AbstractFingerprintLock {
    return FingerprintLockManager(application = scope.androidApplication())
}

private fun createLockController(scope: Scope, params: ParametersHolder): LockController {
    return CalculatorPasscodeManager(application = scope.androidApplication())
}

private fun createPinLock(scope: Scope, params: ParametersHolder): AbstractPinLock {
    return PinLockManager(application = scope.androidApplication())
}

/**
 * AppLockManager is an object, so this single hands out that one instance.
 */
private fun provideLockSession(scope: Scope, params: ParametersHolder): AppLockManager {
    return AppLockManager
}

private fun createBreakInGuard(scope: Scope, params: ParametersHolder): AttemptLogger {
    val breakInRepository: BreakInRepository = scope.get()
    return AttemptLogger(breakInRepository = breakInRepository)
}

private fun createBreakInRepository(scope: Scope, params: ParametersHolder): BreakInRepository {
    val context: Context = scope.get()
    return BreakInRepositoryImpl(
        BreakInDatabase.getInstance(context).breakInAttemptDao(),
        CameraDataSource(context),
        PreferenceHelper.getInstance(),
    )
}

private fun createPinLockViewModel(scope: Scope, params: ParametersHolder): PinLockViewModel {
    return PinLockViewModel()
}

private fun createPinUnlockViewModel(scope: Scope, params: ParametersHolder): PinUnlockViewModel {
    // The AppLockManager is shared, but the AttemptLogger is new for each view model.
    val appLockManager: AppLockManager = scope.get()
    val breakInGuard: AttemptLogger = scope.get()
    return PinUnlockViewModel(appLockManager = appLockManager, recordBreakInAttemptUseCase = breakInGuard)
}
