/*
 * Backs the settings screen. It reads stored preferences into a single SettingsUiState flow and
 * writes each switch and slider change back to preferences. Taps become one-shot SettingsUiEvent
 * emissions that the screen acts on. Construction loads the preferences and subscribes to
 * user-info changes; the profile fields are filled only when that listener fires or refreshProfile
 * runs, and onCleared drops the subscription. Every state change goes through _state.update inside
 * viewModelScope, so fields not named in a copy keep their values.
 */
package com.callalin.presentation.viewmodels

import android.app.Activity
import android.app.Application
import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.helper.AppUtils
import app.helper.LanguageManager
import app.helper.PreferenceHelper
import app.helper.StoragePathUtil
import app.helper.ThemeHelper
import app.resources.DrawableRes
import app.resources.StringRes
import com.callalin.appctrl.AppMonitor
import com.callalin.application.SneakerApplication
import com.callalin.entity.response.UserInfo
import com.callalin.network.SneakerService
import com.callalin.util.UserHelper
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import ui.state.SettingItem
import ui.state.SettingsUiState

class SettingsViewModel : ViewModel() {

    /**
     * Taken from the application singleton so that preference keys and strings can be resolved
     * without a Context being passed in at construction.
     */
    val application: Application = SneakerApplication.instance

    private val _state = MutableStateFlow(SettingsUiState())
    val state: StateFlow<SettingsUiState> = _state.asStateFlow()

    /**
     * Created with no replay and no buffer. emit suspends until current collectors take the event.
     * An event emitted while nothing collects is dropped, not kept for a later collector.
     */
    private val _events = MutableSharedFlow<SettingsUiEvent>()
    val events: SharedFlow<SettingsUiEvent> = _events.asSharedFlow()

    /**
     * Built once so that the same instance is passed to addListener in init and to removeListener
     * in onCleared.
     */
    private val userInfoListener = UserHelper.UserInfoListener { onUserInfoChanged(it) }

    /**
     * Profile fields keep their SettingsUiState defaults until loadUserProfile runs through the
     * listener or refreshProfile.
     */
    init {
        loadSettings()
        registerUserListener()
    }

    /**
     * The defaults used when a key has never been written are: paths shown true, random keyboard
     * false, always delete false, hidden from recents false, slideshow 2 seconds, lock interval 60
     * seconds.
     */
    private fun loadSettings() {
        viewModelScope.launch {
            val showFilePaths = PreferenceHelper.getInstance()
                .getBoolean(application.getString(StringRes.whether_show_paths_key), true)
            val useRandomKeyboard = PreferenceHelper.getInstance()
                .getBoolean(application.getString(StringRes.random_pattern_key), false)
            val deletePermanently = PreferenceHelper.getInstance()
                .getBoolean(application.getString(StringRes.always_delete_key), false)
            val hideInRecentApps = PreferenceHelper.getInstance()
                .getBoolean(application.getString(StringRes.hide_in_back_activity_key), false)
            val slideShowIntervalSeconds = PreferenceHelper.getInstance()
                .getInt(application.getString(StringRes.slide_playing_key), 2)
            val lockAppIntervalSeconds = PreferenceHelper.getInstance()
                .getInt(application.getString(StringRes.lock_app_key), 60)

            _state.update {
                it.copy(
                    showFilePaths = showFilePaths,
                    useRandomKeyboard = useRandomKeyboard,
                    deletePermanently = deletePermanently,
                    hideInRecentApps = hideInRecentApps,
                    lockAppIntervalSeconds = lockAppIntervalSeconds,
                    slideShowIntervalSeconds = slideShowIntervalSeconds
                )
            }
        }
    }

    /**
     * Fills only the profile fields and always clears isLoading and error. A logged-out user gets
     * the guest name, no id and the male avatar. A logged-in user gets the stored nickname, a
     * formatted id and an avatar chosen by gender.
     */
    private fun loadUserProfile(context: Context) {
        viewModelScope.launch {
            val isLoggedIn = UserHelper.isLoggedIn(context)

            val userInfo = UserHelper.getUserInfo(context)
            // Even when logged out, profileUrl still comes from whatever user info is stored, so
            // it can be non-null.
            if (!isLoggedIn) {
                _state.update {
                    it.copy(
                        isLoading = false,
                        error = null,
                        isLoggedIn = false,
                        userName = context.getString(StringRes.who_are_you),
                        userId = null,
                        avatarResId = DrawableRes.ic_profile_man,
                        profileUrl = userInfo?.profileUrl
                    )
                }
                return@launch
            }

            // If no user info is stored, the nickname falls back to the same guest string used in
            // the logged-out branch.
            val nickName = userInfo?.nickName ?: context.getString(StringRes.who_are_you)
            val userId = UserHelper.getUserId(context)
            // The avatar is chosen from a freshly fetched user info.
            val avatarResId = if (UserHelper.getUserInfo(context)?.isFeMale == true) {
                DrawableRes.ic_profile_women
            } else {
                DrawableRes.ic_profile_man
            }

            // The raw id is wrapped in the sneaker_id format string. A null id leaves userId null
            // instead of formatting it.
            _state.update {
                it.copy(
                    isLoading = false,
                    error = null,
                    isLoggedIn = true,
                    userName = nickName,
                    userId = userId?.let { id -> context.getString(StringRes.sneaker_id, id) },
                    avatarResId = avatarResId,
                    profileUrl = userInfo?.profileUrl
                )
            }
        }
    }

    private fun registerUserListener() {
        UserHelper.addListener(userInfoListener)
    }

    /**
     * The passed userInfo is only received, not used. The profile is re-read from storage through
     * the application context.
     */
    private fun onUserInfoChanged(userInfo: UserInfo?) {
        AppUtils.logTagged("UserViewModel", "userInfoChanged")
        loadUserProfile(application)
    }

    fun refreshProfile(context: Context) {
        loadUserProfile(context)
    }

    /**
     * Works only when the code differs from the stored one. For example, with "en" stored,
     * setLanguage("en") neither saves nor emits Recreate.
     */
    fun setLanguage(languageCode: String) {
        if (LanguageManager.getLanguage(application) != languageCode) {
            LanguageManager.setLanguage(application, languageCode)
            viewModelScope.launch {
                _events.emit(SettingsUiEvent.Recreate)
            }
        }
    }

    fun onLoginRegisterClick() {
        viewModelScope.launch {
            _events.emit(SettingsUiEvent.LoginRegister)
        }
    }

    /**
     * Every SettingItem is handled, so the when is exhaustive over the enum. Switch and slider
     * rows do nothing here because onSwitchChanged and onSliderChanged handle them.
     */
    fun onItemClick(item: SettingItem) {
        viewModelScope.launch {
            when (item) {
                SettingItem.LANGUAGE -> _events.emit(SettingsUiEvent.LanguagePicker)
                SettingItem.PRIVACY_POLICY -> _events.emit(SettingsUiEvent.OpenWebPage(SneakerService.PRIVACY))
                SettingItem.SHARE -> {
                    val packageName = "com.example.vaultapp"
                    val googlePlayUrl = StoragePathUtil.getPlayStoreUrl(packageName)
                    // The share text is the localized share_content string, a newline, then the
                    // store URL built from the package name.
                    val shareContent =
                        application.getString(StringRes.share_content) + "\n" + googlePlayUrl

                    _events.emit(SettingsUiEvent.ShareApp(shareContent))
                }
                SettingItem.RATE_US -> _events.emit(SettingsUiEvent.RateUs)
                SettingItem.SDK_LIST ->
                    _events.emit(SettingsUiEvent.OpenSdkList("https://www.vault-app.example/sdk_list_vault.html"))
                SettingItem.ABOUT_VERSION -> _events.emit(SettingsUiEvent.AboutVersion)
                SettingItem.HELP_FEEDBACK -> _events.emit(SettingsUiEvent.HelpFeedback)
                SettingItem.NOT_LOST_HINT -> _events.emit(SettingsUiEvent.OpenWebPage(SneakerService.LOST_HINT))
                SettingItem.LOG_OUT -> _events.emit(SettingsUiEvent.LogOut)
                SettingItem.DELETE_ACCOUNT -> _events.emit(SettingsUiEvent.DeleteAccount)
                SettingItem.LOGIN_REGISTER -> _events.emit(SettingsUiEvent.LoginRegister)
                SettingItem.THEME -> _events.emit(SettingsUiEvent.ThemePicker)

                SettingItem.SHOW_FILE_PATHS,
                SettingItem.USE_RANDOM_KEYBOARD,
                SettingItem.ALWAYS_DELETE,
                SettingItem.HIDE_IN_RECENT_APPS,
                SettingItem.LOCK_APP_INTERVAL,
                SettingItem.SLIDESHOW_INTERVAL -> { /* no-op */
                }
            }
        }
    }

    fun onSliderChanged(item: SettingItem, value: Float) {
        viewModelScope.launch {
            // toInt truncates toward zero, so a slider value of 29.9 becomes 29 and falls below
            // the lock-interval floor.
            val newValue = value.toInt()
            // The state takes the raw value first. For the lock interval below 30, the code
            // further down then replaces it with 60.
            when (item) {
                SettingItem.LOCK_APP_INTERVAL ->
                    _state.update {
                        it.copy(
                            lockAppIntervalSeconds = newValue
                        )
                    }

                SettingItem.SLIDESHOW_INTERVAL ->
                    _state.update {
                        it.copy(
                            slideShowIntervalSeconds = newValue
                        )
                    }

                else -> {}
            }
            val prefKey = when (item) {
                SettingItem.LOCK_APP_INTERVAL -> StringRes.lock_app_key
                SettingItem.SLIDESHOW_INTERVAL -> StringRes.slide_playing_key
                else -> null
            }

            if (prefKey != null) {
                val key = application.getString(prefKey)
                // With newValue 45, the monitor is offered 45 seconds and the preference and state
                // hold 45. With 20, the monitor is offered 60 seconds, a toast is shown, and the
                // preference and state are reset to 60.
                if (item == SettingItem.LOCK_APP_INTERVAL) {
                    // The monitor gets the value after the 30-second floor is applied, converted
                    // to milliseconds. Whether it takes it is up to setIntervalIfValid.
                    val monitor = AppMonitor.obtain(application)
                    monitor.setIntervalIfValid(AppUtils.secondsToMillis(if (newValue >= 30) newValue else 60))
                    if (newValue >= 30) {
                        PreferenceHelper.getInstance().putInt2(key, newValue)
                        _state.update { it.copy(lockAppIntervalSeconds = newValue) }
                    } else {
                        AppUtils.showToastRes(
                            application,
                            StringRes.the_vaule_must_be_greater
                        )
                        PreferenceHelper.getInstance().putInt2(key, 60)
                        _state.update { it.copy(lockAppIntervalSeconds = 60) }
                    }
                } else {
                    // The slideshow interval is stored as given, with no floor.
                    PreferenceHelper.getInstance().putInt2(key, newValue)
                }

            }
        }
    }


    /**
     * The context resolves the preference key, and for the recents switch it is also cast to an
     * Activity. A non-Activity context passes null to excludeFromRecents.
     */
    fun onSwitchChanged(context: Context, item: SettingItem, isChecked: Boolean) {
        viewModelScope.launch {
            when (item) {
                SettingItem.SHOW_FILE_PATHS -> {
                    _state.update { it.copy(showFilePaths = isChecked) }
                }
                SettingItem.USE_RANDOM_KEYBOARD -> {
                    _state.update { it.copy(useRandomKeyboard = isChecked) }
                }
                SettingItem.ALWAYS_DELETE -> {
                    _state.update { it.copy(deletePermanently = isChecked) }
                }
                SettingItem.HIDE_IN_RECENT_APPS -> {
                    _state.update { it.copy(hideInRecentApps = isChecked) }
                }

                else -> {}
            }
            // Only the four switch items map to a key. Any other item changes neither the state
            // nor the preferences.
            val prefKey = when (item) {
                SettingItem.SHOW_FILE_PATHS -> StringRes.whether_show_paths_key
                SettingItem.USE_RANDOM_KEYBOARD -> StringRes.random_pattern_key
                SettingItem.ALWAYS_DELETE -> StringRes.always_delete_key
                SettingItem.HIDE_IN_RECENT_APPS -> StringRes.hide_in_back_activity_key
                else -> null
            }
            if (prefKey != null) {
                val keyStr = context.getString(prefKey)
                PreferenceHelper.getInstance().putBoolean2(keyStr, isChecked)
            }
            // Called only when the switch is turned on. Turning it off just stores false and makes
            // no call back into AppUtils.
            if (item == SettingItem.HIDE_IN_RECENT_APPS && isChecked) {
                AppUtils.excludeFromRecents(context as? Activity)
            }
        }
    }

    /**
     * actionId is handed to ThemeHelper as it is. Recreate is emitted only when saveThemeMode
     * reports success, so a failed save leaves the screen unchanged.
     */
    fun onActionSelected(actionId: Int) {
        val success = ThemeHelper.saveThemeMode(actionId)
        if (success) {
            viewModelScope.launch {
                _events.emit(SettingsUiEvent.Recreate)
            }
        }
    }

    /**
     * Unregisters the listener added in init, so user-info changes stop reaching this view model
     * once its scope is cleared.
     */
    override fun onCleared() {
        super.onCleared()
        UserHelper.removeListener(userInfoListener)
    }

    companion object {}
}
