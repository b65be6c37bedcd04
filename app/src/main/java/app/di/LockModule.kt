/*
 * Registers the app-lock components with Koin, keeping repositories and lock managers as
 * singletons and building view models and the attempt logger fresh on each request. Each
 * definition hands off to a private builder that resolves its own dependencies from the scope, and
 * none of them reads params. The abstract lock types are bound to concrete managers built on the
 * Android application, so androidApplication must be configured before they resolve. Context and
 * BreakInRepository are pulled from the scope but not defined here, so another loaded module must
 * provide them.
 */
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
import com.callalin.presentation.viewmodels.CalculatorLockViewModel
import com.callalin.presentation.viewmodels.PinLockViewModel
import com.callalin.presentation.viewmodels.PinUnlockViewModel
import org.koin.android.ext.koin.androidApplication
import org.koin.core.module.Module
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import org.koin.dsl.module

/**
 * Koin runs configureLockModule when it builds this module, so every definition below belongs to
 * lockModule.
 */
val lockModule: Module = module { configureLockModule(this) }

// Module without any definitions.
private val noOpModule: Module = module { configureEmptyModule(this) }

private fun configureEmptyModule(module: Module) = Unit

private fun configureLockModule(module: Module) {
    // Being a single, one SecurityRepository is shared by every CalculatorLockViewModel the
    // factory below creates.
    module.single<SecurityRepository> { params ->
        createSecurityRepository(scope = this, params = params)
    }
    module.factory<CalculatorLockViewModel> { params ->
        createCalculatorViewModel(scope = this, params = params)
    }
    // Callers asking for AbstractLockManager receive the one PatternLockManager built in
    // createLockSettings.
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
    // AppLockManager is a Kotlin object, so this single only hands back that same instance.
    module.single<AppLockManager> { params ->
        provideLockSession(scope = this, params = params)
    }
    // As a factory, each resolution wraps the resolved BreakInRepository in a new AttemptLogger.
    module.factory<AttemptLogger> { params ->
        createBreakInGuard(scope = this, params = params)
    }
    module.factory<PinLockViewModel> { params ->
        createPinLockViewModel(scope = this, params = params)
    }
    module.factory<PinUnlockViewModel> { params ->
        createPinUnlockViewModel(scope = this, params = params)
    }
}

private fun createSecurityRepository(scope: Scope, params: ParametersHolder): SecurityRepository {
    val context: Context = scope.get()
    return SecurityRepository(context)
}

private fun createCalculatorViewModel(scope: Scope, params: ParametersHolder): CalculatorLockViewModel {
    val repo: SecurityRepository = scope.get()
    val context: Context = scope.get()
    // The view model receives only the resources of the resolved Context, not the Context itself.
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

private fun provideLockSession(scope: Scope, params: ParametersHolder): AppLockManager {
    // The object is returned as is, since there is nothing to construct.
    return AppLockManager
}

private fun createBreakInGuard(scope: Scope, params: ParametersHolder): AttemptLogger {
    val breakInRepository: BreakInRepository = scope.get()
    return AttemptLogger(breakInRepository = breakInRepository)
}

private fun createPinLockViewModel(scope: Scope, params: ParametersHolder): PinLockViewModel {
    // It needs nothing from the scope, and each call yields a new instance.
    return PinLockViewModel()
}

private fun createPinUnlockViewModel(scope: Scope, params: ParametersHolder): PinUnlockViewModel {
    val appLockManager: AppLockManager = scope.get()
    // AttemptLogger is a factory, so each PinUnlockViewModel gets its own logger while sharing the
    // single AppLockManager.
    val breakInGuard: AttemptLogger = scope.get()
    return PinUnlockViewModel(appLockManager = appLockManager, recordBreakInAttemptUseCase = breakInGuard)
}
