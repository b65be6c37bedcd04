/*
 * Splash screen that decides where the app opens. onCreate tries to remove the system splash view,
 * applies the splash theme, inflates the layout and posts navigateRunnable for 100 ms later. That
 * runnable runs selectEntrance in lifecycleScope, which reads the fake-mode flag, the login state
 * and the first-launch state on Dispatchers.Default. It then opens the disguise game, onboarding,
 * or the lock-or-home path, and each direct open finishes the splash. When a lock is enabled, the
 * lock activity's result comes back through onActivityResult, which opens home or finishes.
 */
package com.callalin.activities.sneaker

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.WindowCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.lifecycleScope
import app.resources.R
import com.zenvaro.terence.sneaker.databinding.LayoutSplashMinimalBinding
import com.callalin.activities.disguise.FlabbyBirdActivity
import com.callalin.activities.onboarding.OnboardingActivity
import com.callalin.lock.app.AppLockManager
import com.callalin.util.UserHelper
import app.helper.AppUtils
import app.helper.CrashReporter
import app.helper.LaunchCounter
import app.helper.ThemeHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SplashActivity2 : AppCompatActivity() {

    private lateinit var binding: LayoutSplashMinimalBinding

    private enum class Destination { FLABBY, LOCK_OR_HOME, ONBOARDING }

    private val tag = "SplashActivity"

    private val requestCodeUnlock = 101
    private val requestCodeEntrance = 102
    private val requestCodeLockOrHome = 103

    private val handler = Handler(Looper.getMainLooper())

    // Flag to prevent duplicate execution of selectEntrance
    private var entranceSelected = false

    private suspend fun selectEntrance() {
        if (entranceSelected) {
            AppUtils.logTagged(tag, "selectEntrance already called, skipping")
            return
        }
        entranceSelected = true
        AppUtils.logTagged(tag, "selectEntrance")
        // Analytics setup and the flag reads run off the main thread; the when below resumes on
        // lifecycleScope's main dispatcher to start activities.
        val destination = withContext(Dispatchers.Default) {
            AppUtils.initAnalytics(this@SplashActivity2)
            val fake = AppUtils.isFakeEnabled(this@SplashActivity2)
            val loggedIn = UserHelper.isLoggedIn(this@SplashActivity2)
            val firstLaunch = LaunchCounter.isFirstLaunch()
            // Order sets priority: fake mode beats everything, and a logged-in user on first
            // launch goes to LOCK_OR_HOME because loggedIn is checked before firstLaunch.
            when {
                fake -> Destination.FLABBY
                loggedIn -> Destination.LOCK_OR_HOME
                firstLaunch -> Destination.ONBOARDING
                else -> Destination.LOCK_OR_HOME
            }
        }
        when (destination) {
            Destination.FLABBY -> openFlabbyBird()
            Destination.LOCK_OR_HOME -> lockOrHome()
            Destination.ONBOARDING -> openOnboarding()
        }
    }

    /**
     * Failures are printed and reported to CrashReporter rather than propagated out of initView.
     */
    private fun applyLetterSpacing(value: Float) {
        try {
            binding.tvAppName.letterSpacing = value
        } catch (e: Exception) {
            e.printStackTrace()
            CrashReporter.logException(e)
        }
    }

    private fun hideSystemSplashScreen() {
        // Runs only on API 31 and above; it reads a private window field by reflection and calls
        // remove on the view. Any exception, including a missing field or method, switches the
        // window to edge-to-edge layout instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            try {
                // Use reflection to access the internal SplashScreenView
                val splashScreenViewClass = Class.forName("android.window.SplashScreenView")
                val window = window
                val viewField = window.javaClass.getDeclaredField("mSplashScreenView")
                viewField.isAccessible = true
                val splashScreenView = viewField.get(window)

                if (splashScreenView != null) {
                    // Try to get the remove method by reflection
                    val removeMethod = splashScreenViewClass.getDeclaredMethod("remove")
                    removeMethod.isAccessible = true
                    removeMethod.invoke(splashScreenView)
                }
            } catch (e: Exception) {
                // If reflection fails, lay the window out edge to edge
                val window = window
                window.setDecorFitsSystemWindows(false)
                WindowCompat.setDecorFitsSystemWindows(window, false)
            }
        }
    }

    private fun launchSelectEntrance() {
        // The runnable fires 100 ms after initView, so the activity may already be finishing; in
        // that case no selection starts.
        if (!AppUtils.isActivityAlive(this)) {
            return
        }
        lifecycleScope.launch { selectEntrance() }
    }

    private fun openFlabbyBird() {
        startActivity(Intent(this, FlabbyBirdActivity::class.java))
        finish()
    }

    private fun openNewHome() {
        startActivity(Intent(this, NewHomeActivity::class.java))
        finish()
    }

    /**
     * Unlike the other destinations, the splash stays open while the lock screen is shown, so its
     * result can arrive under requestCodeUnlock.
     */
    private suspend fun lockOrHome() {
        val locked = withContext(Dispatchers.Default) {
            AppLockManager.isAnyLockEnabled()
        }
        if (locked) {
            AppLockManager.startLockActivity(this, requestCodeUnlock)
        } else {
            openNewHome()
        }
    }

    private fun openOnboarding() {
        startActivity(Intent(this, OnboardingActivity::class.java))
        finish()
    }

    /**
     * Held in a field so onDestroy can remove this exact instance from the handler.
     */
    private val navigateRunnable = Runnable { launchSelectEntrance() }

    fun initView() {
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR

        window.clearFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN)

        // binding is assigned here, and applyLetterSpacing reads it, so spacing must be applied
        // after this line.
        binding = DataBindingUtil.setContentView(this, R.layout.layout_splash_minimal)

        if (AppUtils.isChineseLanguage()) {
            applyLetterSpacing(0.05f)
        } else {
            applyLetterSpacing(0.02f)
        }

        handler.postDelayed(navigateRunnable, 100);
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            requestCodeUnlock -> {
                // Result code 105 is accepted the same as RESULT_OK; any other result closes the
                // splash without opening home.
                if (resultCode == RESULT_OK || resultCode == 105) {
                    openNewHome()
                } else {
                    finish()
                }
            }

            requestCodeEntrance -> if (resultCode == RESULT_OK) {
                lifecycleScope.launch { selectEntrance() }
            } else {
                setResult(RESULT_CANCELED)
                finish()
            }

            requestCodeLockOrHome -> if (resultCode == RESULT_OK) {
                lifecycleScope.launch { lockOrHome() }
            } else {
                finish()
            }
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Both calls run before super.onCreate, so the splash removal and whatever theme
        // ThemeHelper sets are in place before the layout is inflated in initView.
        hideSystemSplashScreen()
        ThemeHelper.applySplashTheme(this)
        super.onCreate(savedInstanceState)
        initView()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels a navigation still pending within its 100 ms delay, so no activity is started
        // after this one is destroyed.
        handler.removeCallbacks(navigateRunnable)
    }
}
