package app.di

import com.callalin.data.repository.album.AlbumOrderRepository
import com.callalin.data.repository.album.AlbumOrderRepositoryImpl
import com.callalin.data.repository.login.LoginRepository
import com.callalin.data.repository.login.LoginRepositoryImpl
import com.callalin.data.repository.onboarding.OnboardingSurveyRepository
import com.callalin.data.repository.onboarding.OnboardingSurveyRepositoryImpl
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module

/**
 * The repositories the view models ask for. Loaded by SneakerApplication with the other modules;
 * the rest of its bindings are still to be filled in.
 */
object RepositoryModule {
    val module = module {
        single<LoginRepository> { LoginRepositoryImpl(androidContext()) }
        single<OnboardingSurveyRepository> { OnboardingSurveyRepositoryImpl(androidContext()) }
        single<AlbumOrderRepository> { AlbumOrderRepositoryImpl() }
    }
}
