/*
 * Names the available setting entries, covering display, privacy, sharing, account and version
 * items; it holds no values itself.
 */
package ui.state;

public enum SettingItem {
    LANGUAGE,
    THEME,
    NOT_LOST_HINT,
    HELP_FEEDBACK,
    SHARE,
    PRIVACY_POLICY,
    DELETE_ACCOUNT,
    SHOW_FILE_PATHS,
    USE_RANDOM_KEYBOARD,
    ALWAYS_DELETE,
    HIDE_IN_RECENT_APPS,
    LOCK_APP_INTERVAL,
    SLIDESHOW_INTERVAL,
    RATE_US,
    SDK_LIST,
    ABOUT_VERSION,
    LOG_OUT,
    LOGIN_REGISTER;
}
