package app.compose

import com.callalin.presentation.screens.discover.WatchTowerViewModel
import com.callalin.presentation.screens.operate_success.OperateSuccessViewModel
import com.callalin.presentation.viewmodels.AlbumViewModel
import com.callalin.presentation.viewmodels.BiometricLockManageViewModel
import com.callalin.presentation.viewmodels.BreakInAlertSettingsViewModel
import com.callalin.presentation.viewmodels.BreakInSharedViewModel
import com.callalin.presentation.viewmodels.DecoyModeSettingsViewModel
import com.callalin.presentation.viewmodels.FaceDownLockSettingsViewModel
import com.callalin.presentation.viewmodels.FunctionViewModel
import com.callalin.presentation.viewmodels.LockSettingViewModel
import com.callalin.presentation.viewmodels.NewChangeIconViewModel
import com.callalin.presentation.viewmodels.OnboardingCarouselViewModel
import com.callalin.presentation.viewmodels.OnboardingLoginViewModel
import com.callalin.presentation.viewmodels.OnboardingSurveyViewModel
import com.callalin.presentation.viewmodels.PatternLockManageViewModel
import com.callalin.presentation.viewmodels.RecycleBinViewModel
import com.callalin.presentation.viewmodels.SettingsViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.dsl.module

/**
 * The Koin module for the view models of the screens (Compose screens and the activities that
 * host them), loaded by SneakerApplication last.
 */
fun getModule(): Module = module {
    viewModel { AlbumViewModel(get(), get(), get()) }
    viewModel { RecycleBinViewModel(get()) }
    viewModel { OperateSuccessViewModel() }

    viewModel { LockSettingViewModel() }
    viewModel { BiometricLockManageViewModel() }
    viewModel { PatternLockManageViewModel() }
    viewModel { DecoyModeSettingsViewModel() }
    viewModel { WatchTowerViewModel() }
    viewModel { FaceDownLockSettingsViewModel(get(), get(), get(), get()) }
    viewModel { BreakInAlertSettingsViewModel(get(), get(), get(), get(), get()) }
    // One instance: the alert settings put the attempts in, the attempt viewer (another route)
    // reads them.
    single { BreakInSharedViewModel() }

    viewModel { FunctionViewModel() }
    viewModel { SettingsViewModel() }
    viewModel { NewChangeIconViewModel() }
    viewModel { OnboardingLoginViewModel(get()) }
    viewModel { OnboardingCarouselViewModel() }
    viewModel { OnboardingSurveyViewModel(get()) }
}
