package app.di

import com.callalin.activities.premium.UpgradeViewModel
import com.callalin.application.SneakerApplication
import com.callalin.interfaces.ActivityProvider
import com.callalin.network.SneakerService
import holder.PayHelper
import network.ApiClient
import org.koin.android.ext.koin.androidApplication
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module
import premium.PremiumRepository

object AppModule {
    val module = module(createdAtStart = false) {
        single<PremiumRepository> {
            PremiumRepository(
                service = get(),
            )
        }

        single<SneakerService> {
            ApiClient.getService()
        }

        single<PayHelper> {
            PayHelper(get())
        }

        // The application class itself acts as the ActivityProvider
        single<ActivityProvider> {
            // The cast throws ClassCastException if the running Application is not a
            // SneakerApplication.
            androidApplication() as SneakerApplication
        }

        // surveyRepository is resolved from whatever modules are loaded; if none defines it,
        // creating the view model fails.
        viewModel<UpgradeViewModel> {
            UpgradeViewModel(
                premiumRepository = get(),
                payHelper = get(),
                surveyRepository = get()
            )
        }
    }
}
