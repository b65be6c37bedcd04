package com.callalin.presentation.viewmodels

/**
 * One-shot actions that the settings screen carries out for SettingsViewModel.
 */
sealed class SettingsUiEvent {
    /** The language or theme changed; the host activity is recreated to apply it. */
    data object Recreate : SettingsUiEvent()
    data object LoginRegister : SettingsUiEvent()
    data object LanguagePicker : SettingsUiEvent()
    data object ThemePicker : SettingsUiEvent()
    data class OpenWebPage(val url: String) : SettingsUiEvent()
    data class OpenSdkList(val url: String) : SettingsUiEvent()
    data class ShareApp(val content: String) : SettingsUiEvent()
    data object RateUs : SettingsUiEvent()
    data object AboutVersion : SettingsUiEvent()
    data object HelpFeedback : SettingsUiEvent()
    data object LogOut : SettingsUiEvent()
    data object DeleteAccount : SettingsUiEvent()
}
