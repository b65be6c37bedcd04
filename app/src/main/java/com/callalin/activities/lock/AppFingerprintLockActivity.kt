/*
 * Shows a full-screen fingerprint lock screen that calls AppLockManager.authenticateWithBiometric
 * 200 ms after each resume, and drops that pending call when the screen stops or is destroyed. On
 * success it stores a timestamp in preferences, records the attempt through a lazily fetched
 * AttemptLogger, then finishes with RESULT_OK. A relaunch within 3000 ms of that timestamp
 * finishes at once. Failures, and errors other than cancellations, shake the status text and are
 * recorded as failed attempts.
 */
package com.callalin.activities.lock

import android.app.Activity
import android.content.Intent
import android.util.Log
import android.view.WindowManager
import android.view.animation.AnimationUtils
import androidx.biometric.BiometricPrompt
import androidx.lifecycle.lifecycleScope
import app.resources.R
import com.zenvaro.terence.sneaker.databinding.ActivityAppFingerprintBinding
import com.callalin.activities.base.BaseActivity
import com.callalin.lock.app.AppLockManager
import com.callalin.lock.app.BiometricAuthUtil
import app.helper.AnalyticsUtil
import app.helper.PreferenceHelper
import breakin.AttemptLogger
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.mp.KoinPlatformTools

class AppFingerprintLockActivity : BaseActivity(), BiometricAuthUtil.BiometricAuthListener,
    KoinComponent {
    /**
     * The logger is fetched from Koin on first use inside a recording coroutine, not when the
     * activity is built.
     */
    private val entryLazy = lazy(KoinPlatformTools.defaultLazyMode()) {
        getKoin().get<AttemptLogger>(AttemptLogger::class, null, null)
    }

    companion object {
        private const val TAG = "AppFingerprintLockAct"
    }

    private var isGoingHome = false
    private lateinit var binding: ActivityAppFingerprintBinding
    private val successTimeKey = "success_time"
    /**
     * One shared instance lets the Runnable posted in onResume be removed again in onStop and
     * onDestroy.
     */
    private val authRunnable = Runnable { AppLockManager.authenticateWithBiometric(this, this) }

    override fun initData() {

    }

    override fun recycleData() {

    }

    override fun initView() {
        // Finishing here leaves binding unset, which is why the lifecycle methods check
        // isInitialized before touching it.
        if (isRecentSuccess()) {
            finish()
            return
        }
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        binding = ActivityAppFingerprintBinding.inflate(layoutInflater)
        setContentView(binding.root)
        isGoingHome = intent.getBooleanExtra("is_going_home", false)
    }

    override fun onDestroy() {
        super.onDestroy()
        if (::binding.isInitialized) {
            binding.root.removeCallbacks(authRunnable)
        }
        // This runs even when binding was never set.
        AppLockManager.cancelBiometricAuth()
    }

    override fun onResume() {
        super.onResume()
        if (::binding.isInitialized) {
            // Each resume posts a fresh call, and onStop removes any still pending, so a quick
            // stop opens no prompt.
            binding.root.postDelayed(authRunnable, 200)
        }
    }

    override fun onStop() {
        super.onStop()
        if (::binding.isInitialized) {
            binding.root.removeCallbacks(authRunnable)
        }
    }

    @Suppress("DEPRECATION")
    override fun onBackPressed() {
        super.onBackPressed()
        // The "is_going_home" extra picks between opening the launcher and handing RESULT_CANCELED
        // back to the caller.
        if (isGoingHome) {
            val home = Intent()
            home.setAction(Intent.ACTION_MAIN)
            home.addCategory(Intent.CATEGORY_HOME)
            startActivity(home)
        } else {
            setResult(Activity.RESULT_CANCELED)
            finish()
        }
    }

    override fun onAuthenticationSuccess(result: BiometricPrompt.AuthenticationResult) {
        binding.tvState.text = getString(R.string.biometric_verify_success)
        // isRecentSuccess reads this timestamp to skip an immediate relaunch.
        PreferenceHelper.getInstance().putLong2(successTimeKey, System.currentTimeMillis())
        recordUnlockAttempt(true, false)
    }

    override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
        binding.tvState.text = errString
        shakeView()
        // User, negative-button and system cancellations are not counted as failed attempts; any
        // other error code is.
        if (errorCode != BiometricPrompt.ERROR_USER_CANCELED &&
            errorCode != BiometricPrompt.ERROR_NEGATIVE_BUTTON &&
            errorCode != BiometricPrompt.ERROR_CANCELED
        ) {
            recordFailedAttempt(false, false)
        }
    }

    override fun onAuthenticationFailed() {
        binding.tvState.text = getString(R.string.biometric_verify_failed)
        shakeView()
        recordFailedAttempt(false, false)
    }

    private fun shakeView() {
        // Posting to the UI thread lets the shake start whatever thread the callback arrives on.
        runOnUiThread {
            kotlin.run {
                val shake = AnimationUtils.loadAnimation(mActivity, R.anim.shake)
                binding.tvState.startAnimation(shake)
            }
        }
    }

    private fun isRecentSuccess(): Boolean {
        // With no stored value, lastTime is 0 and the difference is huge, so the result is false;
        // a success at t followed by a relaunch at t+2500 gives true.
        val lastTime = PreferenceHelper.getInstance().getLong(successTimeKey, 0)
        val currentTime = System.currentTimeMillis()
        // 3000ms 内算
        return (currentTime - lastTime < 3000)
    }

    /**
     * Every caller here passes false for both flags.
     */
    private fun recordFailedAttempt(success: Boolean, isDecoy: Boolean) {
        // Record failed/decoy break-in attempt
        lifecycleScope.launch {
            try {
                entryLazy.value.recordAttempt(applicationContext, success, isDecoy)
                Log.d(TAG, "Fingerprint attempt recorded: Success=$success, Decoy=$isDecoy")
            } catch (e: Exception) {
                Log.e(TAG, "Failed to record fingerprint break-in attempt", e)
            }
        }
    }
    private fun recordUnlockAttempt(success: Boolean, isDecoy: Boolean) {
        // The decoy flag is set on AppLockManager before the recording coroutine starts.
        AppLockManager.setDecoyMode(isDecoy)
        // Record successful/decoy unlock attempt
        lifecycleScope.launch {
            try {
                entryLazy.value.recordAttempt(applicationContext, success, isDecoy)
                Log.d(TAG, "Fingerprint unlock attempt recorded: Success=$success, Decoy=$isDecoy")
            } catch (e: Exception) {
                Log.e(TAG, "Failed to record fingerprint unlock break-in attempt", e)
            } finally {
                AnalyticsUtil.logEvent("finger_lock_verify_success", mActivity)
                setResult(Activity.RESULT_OK)
                finish()
            }
        }
    }
}
