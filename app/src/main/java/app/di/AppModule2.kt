package app.di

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
 * The face-down lock use cases (AppMonitor, FaceDownDetectionService, the face-down settings). They
 * need a FaceDownLockRepository from another loaded module. Loaded by SneakerApplication with the
 * other modules; the rest of its bindings are still to be filled in.
 */
object AppModule2 {
    val appModule = module {
        factory<GetFaceDownLockEnabledUseCase> { GetFaceDownLockEnabledUseCaseImpl(get()) }
        factory<GetSelectedFaceDownAppUseCase> { GetSelectedFaceDownAppUseCaseImpl(get()) }
        factory<SetFaceDownLockEnabledUseCase> { SetFaceDownLockEnabledUseCaseImpl(get()) }
        factory<SetSelectedFaceDownAppUseCase> { SetSelectedFaceDownAppUseCaseImpl(get()) }
    }
}
