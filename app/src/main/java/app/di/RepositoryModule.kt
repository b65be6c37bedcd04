package app.di

import app.helper.PreferenceHelper
import com.callalin.data.datasource.FaceDownLockLocalDataSource
import com.callalin.data.datasource.camera.CameraDataSource
import com.callalin.data.repository.FaceDownLockRepositoryImpl
import com.callalin.data.repository.album.AlbumOrderRepository
import com.callalin.data.repository.album.AlbumOrderRepositoryImpl
import com.callalin.data.repository.breakin.BreakInRepositoryImpl
import com.callalin.data.repository.login.LoginRepository
import com.callalin.data.repository.login.LoginRepositoryImpl
import com.callalin.data.repository.onboarding.OnboardingSurveyRepository
import com.callalin.data.repository.onboarding.OnboardingSurveyRepositoryImpl
import com.callalin.domain.repository.FaceDownLockRepository
import com.callalin.domain.repository.breakin.BreakInRepository
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module

/**
 * The repositories the view models, use cases and lock screens ask for, and their data sources.
 * Loaded by SneakerApplication with the other modules.
 */
object RepositoryModule {
    val module = module {
        single<LoginRepository> { LoginRepositoryImpl(androidContext()) }
        single<OnboardingSurveyRepository> { OnboardingSurveyRepositoryImpl(androidContext()) }
        single<AlbumOrderRepository> { AlbumOrderRepositoryImpl() }

        single<CameraDataSource> { CameraDataSource(androidContext()) }
        // Break-in attempts live in the break-in database (DatabaseModule); the alert switch in
        // the default preferences.
        single<BreakInRepository> { BreakInRepositoryImpl(get(), get(), PreferenceHelper.getInstance()) }

        single<FaceDownLockLocalDataSource> { FaceDownLockLocalDataSource(androidContext()) }
        single<FaceDownLockRepository> { FaceDownLockRepositoryImpl(get()) }
    }
}
