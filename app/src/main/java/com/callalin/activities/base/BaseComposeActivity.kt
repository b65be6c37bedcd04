/*
 * Base activity that applies the saved language, the app theme, secure-window and system-bar
 * settings to each screen, and restarts the AppMonitor timer whenever the user touches or types.
 */
package com.callalin.activities.base

import android.content.Context
import android.os.Bundle
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import app.helper.AppUtils
import app.helper.EdgeToEdgeHelper
import app.helper.LanguageManager
import app.helper.ThemeHelper
import com.callalin.appctrl.AppMonitor

open class BaseComposeActivity : AppCompatActivity() {
    /**
     * The language must be wrapped into the base context here, before any resources are loaded.
     */
    override fun attachBaseContext(newBase: Context) {
        val lang = LanguageManager.getLanguage(newBase)
        super.attachBaseContext(LanguageManager.applyLanguage(newBase, lang))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ThemeHelper.applyAppTheme(this)
        if (!AppUtils.isDebug())
            // FLAG_SECURE is set only in non-debug builds and blocks screenshots and screen
            // recording of this window.
            window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)
        // White status-bar icons are requested only when the dark theme is not active.
        EdgeToEdgeHelper.setupSystemBars(window, useWhiteStatusBarIcons = !ThemeHelper.isDarkThemeActive())
    }

    override fun onUserInteraction() {
        super.onUserInteraction()
        AppMonitor.obtain(this).startTimer(this)
    }
}
