/*
 * Shows a splash screen for 2000 ms and then sends the user on to the next screen. initView builds
 * the layout and posts routeRunnable on tvTitle. When it fires, storage access is checked first,
 * and a missing grant opens RequestPermissionActivity, whose answer returns through
 * onActivityResult. navigateNext then chooses the disguise screen, the home screen when no lock is
 * enabled, or a lock screen. The disguise and home launches finish the splash, while the lock and
 * permission screens are started for a result, so the splash stays beneath them until
 * onActivityResult decides.
 */
package com.callalin.activities.sneaker

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import com.zenvaro.terence.sneaker.databinding.LayoutSplashBinding
import com.callalin.activities.disguise.FlabbyBirdActivity
import com.callalin.activities.lock.AppFingerprintLockActivity
import com.callalin.activities.lock.AppPatternLockActivity
import com.callalin.activities.permission.RequestPermissionActivity
import com.callalin.lock.app.AppLockManager
import app.helper.AppUtils
import app.helper.CrashReporter
import app.helper.StoragePathUtil
import app.helper.ThemeHelper
import app.resources.AnimRes
import app.resources.LayoutRes
import app.resources.StringRes

class SplashActivity : AppCompatActivity() {

    /**
     * Rewritten by navigateNext on each call from AppUtils.isFakeEnabled; when true it takes
     * precedence over every lock setting.
     */
    private var isDisguised: Boolean = false
    private val tag: String = "SplashActivity"
    private lateinit var binding: LayoutSplashBinding
    /**
     * These two request codes are how onActivityResult tells a lock-screen answer from a
     * permission-screen answer.
     */
    private val lockRequestCode = 101
    private val permissionRequestCode = 102

    /**
     * Kept as a field rather than an inline lambda so that onDestroy can remove this exact
     * instance from tvTitle's queue.
     */
    private val routeRunnable = Runnable {
        if (AppUtils.hasStorageAccess(this)) {
            navigateNext()
        } else {
            val permissionIntent = Intent(this, RequestPermissionActivity::class.java)
            startActivityForResult(permissionIntent, permissionRequestCode)
        }
    }

    /**
     * Checked in a fixed order: the disguise flag first, then whether any lock is on, and only
     * then which lock screen to show.
     */
    private fun navigateNext() {
        isDisguised = AppUtils.isFakeEnabled(this)
        if (isDisguised) {
            launchFlabbyBird()
        } else if (!AppLockManager.isAnyLockEnabled()) {
            launchHome()
        } else {
            launchLock(this)
        }
    }

    /**
     * Letter spacing is purely cosmetic, so a failure is reported to CrashReporter instead of
     * stopping the splash.
     */
    private fun applyLetterSpacing(spacing: Float) {
        try {
            binding.tvSubtitle.letterSpacing = spacing
        } catch (e: Exception) {
            e.printStackTrace()
            CrashReporter.logException(e)
        }
    }

    private fun launchFlabbyBird() {
        val intent = Intent(this, FlabbyBirdActivity::class.java)
        startActivity(intent)
        finish()
    }

    private fun launchHome() {
        val mainIntent = Intent(this, HomeActivity::class.java)
        startActivity(mainIntent)
        finish()
    }

    /**
     * Worked cases: fingerprint on and pattern off opens AppFingerprintLockActivity; both on, or
     * neither flag set, opens AppPatternLockActivity. The "is_going_home" extra is set to true in
     * every case.
     */
    private fun launchLock(activity: Activity) {
        val useFingerPrintLock: Boolean = AppLockManager.isFingerprintLockEnabled()
        val usePatternLock: Boolean = AppLockManager.isPatternLockEnabled()

        val intent = Intent()
        intent.putExtra("is_going_home", true)

        // Fingerprint screen only when pattern lock is not enabled as well
        if (useFingerPrintLock && !usePatternLock) {
            intent.setClass(activity, AppFingerprintLockActivity::class.java)
        } else {
            intent.setClass(activity, AppPatternLockActivity::class.java)
        }

        // The result goes to the activity passed in, here this splash, and lands in
        // onActivityResult under lockRequestCode; the lock screen slides up over a still splash.
        activity.startActivityForResult(intent, lockRequestCode)
        activity.overridePendingTransition(AnimRes.slide_up, AnimRes.do_nothing)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops the pending route, so a splash closed within the 2000 ms delay starts nothing
        // afterwards. The route was posted on binding.tvTitle, so it must be removed from that same
        // view.
        binding.tvTitle.removeCallbacks(routeRunnable)
    }

    protected fun initView() {
        // The theme and the no-title feature must be applied before setContentView, because
        // Android rejects window feature requests once content has been added.
        setTheme(ThemeHelper.getDefaultThemeRes())
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        binding = DataBindingUtil.setContentView(this, LayoutRes.layout_splash)

        // In the secret-gallery package the branded block appears only when the splash setting is
        // on; any other package shows the welcome text and hides that block.
        if (StoragePathUtil.isSecretGalleryPackage(packageName)) {
            if (AppUtils.isSplashEnabled(this)) {
                binding.layoutSecret.visibility = View.VISIBLE
                binding.tvTitle.text = AppUtils.getLocaleAppName(this)
                val resId = StoragePathUtil.getLogoResId("com.garverix.secretgallery2")
                binding.ivLogo.setImageResource(resId)
            } else {
                binding.layoutSecret.visibility = View.GONE
            }
        } else {
            binding.tvTitle.setText(StringRes.welcolme)
            binding.layoutSecret.visibility = View.GONE
        }

        binding.tvTitle.postDelayed(routeRunnable, 2000)
        binding.tvSubtitle.text = AppUtils.getLocaleAppName(this)

        // Letter spacing is measured in ems, so 0.12f adds twelve hundredths of the text size
        // between Chinese characters, and 0f resets it.
        if (AppUtils.isChineseLanguage()) {
            applyLetterSpacing(0.12f)
        } else {
            applyLetterSpacing(0f)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        // A lock result of RESULT_OK or 105 opens home; any other code, including a cancel from
        // pressing back, closes the splash without going further.
        if (requestCode == lockRequestCode) {
            if (resultCode == RESULT_OK || resultCode == 105) {
                launchHome()
            } else {
                finish()
            }
        } else if (requestCode == permissionRequestCode) {
            // A refused permission ends the splash with RESULT_CANCELED for the caller.
            if (resultCode == RESULT_OK) {
                navigateNext()
            } else {
                setResult(RESULT_CANCELED)
                finish()
            }
        }
    }

    protected override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
    }
}
