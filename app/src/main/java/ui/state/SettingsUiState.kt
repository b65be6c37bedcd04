/*
 * Immutable settings screen state holding account details, preference toggles and interval values,
 * each with a usable default.
 */
package ui.state

import app.resources.DrawableRes

/**
 * Nullable userId and profileUrl mark absent account data, while userName defaults to empty rather
 * than null.
 */
data class SettingsUiState(
    val isLoading: Boolean = false,
    val error: String? = null,
    val isLoggedIn: Boolean = false,
    val userName: String = "",
    val userId: String? = null,
    val avatarResId: Int = DrawableRes.ic_profile_man,
    val profileUrl: String? = null,
    val showFilePaths: Boolean = true,
    val useRandomKeyboard: Boolean = false,
    val deletePermanently: Boolean = false,
    val hideInRecentApps: Boolean = false,
    val lockAppIntervalSeconds: Int = 60,
    val slideShowIntervalSeconds: Int = 2,
    val versionName: String = "2.3.6(001)",
)
