package app.di

import com.callalin.domain.usecases.ClearBreakInAttemptsUseCase
import com.callalin.domain.usecases.EnableBreakInAlertUseCase
import com.callalin.domain.usecases.GetBreakInAlertStatusUseCase
import com.callalin.domain.usecases.GetBreakInAttemptsUseCase
import com.callalin.domain.usecases.GetFaceDownLockEnabledUseCase
import com.callalin.domain.usecases.GetSelectedFaceDownAppUseCase
import com.callalin.domain.usecases.SetFaceDownLockEnabledUseCase
import com.callalin.domain.usecases.SetSelectedFaceDownAppUseCase
import facedown.GetFaceDownLockEnabledUseCaseImpl
import facedown.GetSelectedFaceDownAppUseCaseImpl
import facedown.SetFaceDownLockEnabledUseCaseImpl
import facedown.SetSelectedFaceDownAppUseCaseImpl
import org.koin.dsl.module

/**
 * The use cases: face-down lock (AppMonitor, FaceDownDetectionService, watch tower, face-down
 * settings) and break-in alert (its settings). Their repositories come from RepositoryModule.
 */
object AppModule2 {
    val appModule = module {
        factory<GetFaceDownLockEnabledUseCase> { GetFaceDownLockEnabledUseCaseImpl(get()) }
        factory<SetFaceDownLockEnabledUseCase> { SetFaceDownLockEnabledUseCaseImpl(get()) }
        factory<GetSelectedFaceDownAppUseCase> { GetSelectedFaceDownAppUseCaseImpl(get()) }
        factory<SetSelectedFaceDownAppUseCase> { SetSelectedFaceDownAppUseCaseImpl(get()) }

        factory { GetBreakInAlertStatusUseCase(get()) }
        factory { EnableBreakInAlertUseCase(get()) }
        factory { GetBreakInAttemptsUseCase(get()) }
        factory { ClearBreakInAttemptsUseCase(get()) }
    }
}
