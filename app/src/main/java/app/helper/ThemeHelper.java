package app.helper;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AppCompatDelegate;

import analytics.AnalyticsTracker;
import app.resources.StyleRes;
import com.callalin.application.SneakerApplication;

/**
 * Stores, reads and applies the app's night mode setting
 */
public abstract class ThemeHelper {

    /**
     * Applies stored theme in background thread
     */
    public static void applyThemeInBackground() {
        // Only the preference read runs on this new thread. The night mode change itself is posted
        // back to the main looper in applyStoredTheme.
        new Thread(ThemeHelper::applyStoredTheme).start();
    }

    /**
     * Gets the default theme resource
     */
    public static int getDefaultThemeRes() {
        return StyleRes.AppTheme_Green;
    }

    /**
     * Gets saved theme mode from preferences with migration support
     */
    public static int getSavedThemeMode() {
        // An unset key reads as -1, so a fresh install follows the system setting.
        int value = PreferenceHelper.getInstance().getInt("current_theme", -1);
        int normalized = value;
        boolean shouldSave = false;
        
        // Only 1, 2 and -1 pass through unchanged. Stored 4 becomes 2 (dark), and any other value,
        // e.g. 7, becomes -1. Both rewrites are saved, so later reads skip the migration.
        switch (value) {
            case 1: // MODE_NIGHT_NO
            case 2: // MODE_NIGHT_YES
            case -1: // MODE_NIGHT_FOLLOW_SYSTEM
                // Valid values for AppCompatDelegate night mode in this app
                break;
            case 4: // stored value mapped to dark
                normalized = AppCompatDelegate.MODE_NIGHT_YES;
                shouldSave = true;
                break;
            default:
                normalized = -1;
                shouldSave = true;
                break;
        }
        
        // Migrate stored value if needed
        if (shouldSave) {
            PreferenceHelper.getInstance().putInt2("current_theme", normalized);
            AppUtils.logTagged("ThemeHelper", "Migrated theme value from " + value + " to " + normalized);
        }
        
        return normalized;
    }

    /**
     * Returns whether the saved theme mode currently resolves to dark
     */
    public static boolean isDarkThemeActive() {
        int mode = getSavedThemeMode();
        Context context = SneakerApplication.getInstance();
        if (mode == AppCompatDelegate.MODE_NIGHT_YES) {
            return true;
        }
        // 1 and any other value resolve to light.
        if (mode == AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM) {
            return isSystemDarkMode(context);
        }
        return false;
    }

    public static boolean isSystemDarkMode(Context context) {
        if (context == null) {
            return false;
        }
        // The mask keeps only the night bits of uiMode. The other bits would make the equality
        // fail.
        int nightMode = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return nightMode == Configuration.UI_MODE_NIGHT_YES;
    }

    private static void logDarkModeUsage(int mode) {
        try {
            boolean loggedDarkMode = mode == AppCompatDelegate.MODE_NIGHT_YES
                    || (mode == AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM
                    && isSystemDarkMode(SneakerApplication.getInstance()));

            if (loggedDarkMode) {
                AnalyticsTracker.logEvent("use_dark_mode", null);
            }
        } catch (Exception e) {
            AppUtils.logTagged("ThemeHelper", "Firebase log error: " + e.getMessage());
        }
    }

    private static void applyNightMode(int mode) {
        AppCompatDelegate.setDefaultNightMode(mode);
        // Analytics runs on its own thread so the main thread never waits on it. Its exceptions
        // are caught and logged inside logDarkModeUsage.
        new Thread(() -> logDarkModeUsage(mode)).start();
    }

    private static void applyStoredTheme() {
        try {
            int mode = getSavedThemeMode();
            // The mode is read on the calling thread, but setDefaultNightMode runs on the main
            // thread through this post.
            new Handler(Looper.getMainLooper()).post(() -> applyNightMode(mode));
        } catch (Exception e) {
            AppUtils.logTagged("ThemeHelper", "Theme setting error: " + e.getMessage());
        }
    }

    /**
     * Saves theme mode to preferences and applies it
     */
    public static boolean saveThemeMode(int mode) {
        // The mode is stored without validation. An unknown value is reset to -1 by the next
        // getSavedThemeMode call, and true is always returned.
        PreferenceHelper.getInstance().putInt2("current_theme", mode);
        AppCompatDelegate.setDefaultNightMode(mode);
        return true;
    }

    public static void applySplashTheme(Activity activity) {
        if (isDarkThemeActive()) {
            activity.setTheme(StyleRes.Theme_App_MinimalSplash_Dark);
        } else {
            activity.setTheme(StyleRes.Theme_App_MinimalSplash_Light);
        }
    }

    public static void applyAppTheme(Activity activity) {
        if (isDarkThemeActive()) {
            // Both branches set AppTheme_Green, because getDefaultThemeRes returns it.
            activity.setTheme(getDefaultThemeRes());
        } else {
            activity.setTheme(StyleRes.AppTheme_Green);
        }
    }


    /** Brings the night mode saved for the menu's icons into force (UserFragment sets its icons after it). */
    public static void initMenuIcons() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            applyStoredTheme();
            return;
        }
        try {
            applyNightMode(getSavedThemeMode());
        } catch (Exception e) {
            AppUtils.logTagged("ThemeHelper", "Theme setting error: " + e.getMessage());
        }
    }

    /**
     * Theme choice of the older user page: light, dark or follow the system. The chosen row comes
     * to the listener with its night mode under the tag key StringRes.theme.
     */
    public static void showThemeDialog(Activity activity, android.view.View.OnClickListener listener) {
        final int[] modes = {AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM};
        new com.afollestad.materialdialogs.MaterialDialog.Builder(activity)
                .title(app.resources.StringRes.theme)
                .items(activity.getString(app.resources.StringRes.theme_light), activity.getString(app.resources.StringRes.theme_dark), activity.getString(app.resources.StringRes.theme_follow_system))
                .itemsCallback((dialog, itemView, position, text) -> {
                    itemView.setTag(app.resources.StringRes.theme, modes[position]);
                    listener.onClick(itemView);
                })
                .show();
    }
}
