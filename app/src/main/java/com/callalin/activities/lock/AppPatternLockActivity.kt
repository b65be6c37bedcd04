/*
 * Shows a full-screen pattern lock with optional biometric unlock, and closes with RESULT_OK once
 * the user proves who they are. A drawn pattern reaches onPatternDetected, which checks it against
 * the primary and then the decoy pattern held by AppLockManager. A match goes to
 * finishWithSuccess, which stores the unlock time, sets decoy mode, records the attempt through
 * AttemptLogger and finishes. Wrong patterns and biometric failures are recorded as failed
 * attempts and leave the screen open. The biometric prompt starts from a task posted 200 ms after
 * each resume, and that task is removed on stop and destroy; onActivityResult routes the
 * forgot-pattern flow by request codes 101 to 103.
 */
package com.callalin.activities.lock

import android.app.Activity
import android.content.Intent
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.view.animation.AnimationUtils
import androidx.biometric.BiometricPrompt
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.lifecycleScope
import breakin.AttemptLogger
import com.zenvaro.terence.sneaker.databinding.ActivityAppPatternlockBinding
import com.callalin.activities.base.BaseActivity
import com.callalin.lock.GetBackPatternActivity
import com.callalin.lock.app.AppLockManager
import com.callalin.lock.app.BiometricAuthUtil
import com.callalin.lock.app.LockPatternView
import com.callalin.lock.app.ManagerPatternActivity
import com.callalin.lock.app.PatternPreferencesActivity
import com.callalin.presentation.screens.passwordreset.PasswordResetActivity
import app.helper.AnalyticsUtil
import app.helper.AppUtils
import app.helper.ContactDialogHelper
import app.helper.PreferenceHelper
import app.resources.AnimRes
import app.resources.LayoutRes
import app.resources.StringRes
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class AppPatternLockActivity :
    BaseActivity(),
    BiometricAuthUtil.BiometricAuthListener,
    LockPatternView.OnPatternListener,
    KoinComponent {
    /**
     * From the "is_going_home" extra; when true, back sends the user to the home screen instead of
     * cancelling.
     */
    private var goingHome = false
    /**
     * From the "is_show_pattern_tutor" extra; makes resetView show the tutor and makes back do
     * nothing beyond super.
     */
    private var showPatternTutor = false
    /**
     * Null until initView; the many !! uses assume callbacks arrive only after initView has run.
     */
    private var binding: ActivityAppPatternlockBinding? = null
    /**
     * Counts wrong patterns for this instance only; biometric failures do not add to it, and it is
     * not saved.
     */
    private var failedAttempts = 0
    /**
     * Set before the reset screen opens so that onResume does not post the biometric check over
     * that flow; cancelled results clear it.
     */
    private var passwordResetPending = false

    // Lazily injected via Koin
    private val service by inject<AttemptLogger>()

    override fun initView() {
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
        )
        // The local val lets the rest of initView use the binding without !!, while also() stores
        // it in the field.
        val binding =
            DataBindingUtil
                .setContentView<ActivityAppPatternlockBinding>(
                    this,
                    LayoutRes.activity_app_patternlock,
                ).also { this.binding = it }
        binding.patternLockView.setOnPatternListener(this)
        goingHome = intent.getBooleanExtra("is_going_home", false)
        showPatternTutor = intent.getBooleanExtra("is_show_pattern_tutor", false)
        binding.ivHelp.setOnClickListener(::showContactDialog)
        binding.tvForgetPwd.setOnClickListener {
            onForgetPatternClick()
        }

        // The extra defaults to true, so the fingerprint icon shows unless a caller opts out or
        // fingerprint lock is off.
        if (intent.getBooleanExtra("show_finger_print", true)) {
            if (AppLockManager.isFingerprintLockEnabled()) {
                binding.ivFingerPrint.visibility = View.VISIBLE
                binding.tvState.setText(StringRes.fingerprint_draw_pattern)
            } else {
                binding.ivFingerPrint.visibility = View.GONE
                binding.tvState.setText(StringRes.draw_pattern)
            }
        } else {
            binding.ivFingerPrint.visibility = View.GONE
            binding.tvState.setText(StringRes.draw_pattern)
        }
        // Posting runs resetView on a later pass of the main loop; onDestroy removes it if it is
        // still pending.
        binding.patternLockView.post(resetViewTask)

        // Right after a success, for example last unlock at 10,000 ms and now 12,500 ms, the
        // screen closes at once.
        if (isLockedOut()) {
            finish()
        }
    }

    override fun initData() {
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?,
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // A confirmed password reset leads straight to choosing a new pattern; a cancel lets
            // the next resume post the biometric check again.
            passwordResetRequest -> {
                if (resultCode == Activity.RESULT_OK) {
                    startPatternReset()
                } else {
                    passwordResetPending = false
                }
            }

            patternChangeRequest -> {
                if (resultCode == Activity.RESULT_OK) {
                    // On a successful pattern change this only shows a toast and keeps the lock
                    // screen open.
                    AppUtils.showToastMessage(mActivity, getString(StringRes.pattern_change))
                } else {
                    passwordResetPending = false
                }
            }

            getBackPatternRequest -> {
                if (resultCode == Activity.RESULT_OK) {
                    // This path unlocks without recording an attempt or storing a success time.
                    setResult(Activity.RESULT_OK)
                    finish()
                }
            }
        }
    }

    override fun onAuthenticationError(
        errorCode: Int,
        errString: CharSequence,
    ) {
        AppUtils.logTagged(tag, "onAuthenticationError: $errorCode, $errString")
        binding!!.tvState.text = errString
        runOnUiThread { playShake() }
        // Every biometric error or mismatch is recorded as a failed attempt, but a prompt cancelled
        // because the screen went away.
        if (errorCode != BiometricPrompt.ERROR_CANCELED) {
            recordBreakInAttempt(false, false)
        }
    }

    override fun onAuthenticationFailed() {
        binding!!.tvState.text = getString(StringRes.biometric_verify_failed)
        runOnUiThread { playShake() }
        recordBreakInAttempt(false, false)
    }

    override fun onAuthenticationSuccess(result: BiometricPrompt.AuthenticationResult) {
        binding!!.tvState.text = getString(StringRes.biometric_verify_success)
        // Biometric success never opens the decoy mode.
        finishWithSuccess(true, false)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        if (showPatternTutor) return
        // This opens the launcher; nothing here finishes the activity.
        if (goingHome) {
            val home = Intent()
            home.setAction(Intent.ACTION_MAIN)
            home.addCategory(Intent.CATEGORY_HOME)
            startActivity(home)
        } else {
            setResult(Activity.RESULT_CANCELED)
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        binding?.patternLockView?.removeCallbacks(resetViewTask)
        binding?.root?.removeCallbacks(resumeCheckTask)
    }

    override fun onPatternCellAdded(pattern: List<LockPatternView.Cell>) {
    }
    override fun onPatternCleared() {
    }

    override fun onPatternDetected(pattern: List<LockPatternView.Cell>) {
        when {
            // The primary pattern is checked first, so a pattern that matches both unlocks
            // normally, not in decoy mode.
            AppLockManager.matchesPrimaryPattern(pattern) -> {
                binding!!.tvState.setText(StringRes.pattern_correct)
                unlockWithPattern(false)
            }

            AppLockManager.matchesDecoyPattern(pattern) -> {
                binding!!.tvState.setText(StringRes.pattern_correct)
                unlockWithPattern(true)
            }

            else -> {
                binding!!.patternLockView.displayMode = LockPatternView.DisplayMode.Wrong
                // The wrong-pattern path stays on screen for 1200 ms before the view is cleared.
                binding!!.tvState.postDelayed({ clearPattern() }, 1200)
                binding!!.tvState.setText(StringRes.pattern_wrong_passcode)
                shakeOnUiThread()
                onFailedAttempt()
                recordBreakInAttempt(false, false)
            }
        }
    }

    override fun onPatternStart() {
        // This replaces the Wrong display mode left by the previous failed try.
        binding!!.patternLockView.displayMode = LockPatternView.DisplayMode.Correct
    }

    override fun onResume() {
        super.onResume()
        if (!passwordResetPending) {
            // The 200 ms delay gives the resume a moment to settle before the prompt opens.
            binding?.root?.postDelayed(resumeCheckTask, 200)
        }
        AnalyticsUtil.logEvent("unlock_page", this)
        // With no lock enabled the screen ends with result 105, and the check just posted is
        // removed first.
        if (!AppLockManager.isAnyLockEnabled()) {
            binding?.root?.removeCallbacks(resumeCheckTask)
            setResult(105)
            finish()
        }
    }

    override fun onUserInteraction() {
    }

    override fun onStop() {
        super.onStop()
        // Pairs with onResume, so each visit to the foreground posts one check.
        binding?.root?.removeCallbacks(resumeCheckTask)
    }
    override fun recycleData() {
        // Cancels any biometric prompt that is still running.
        AppLockManager.cancelBiometricAuth()
    }

    private val resetViewTask = Runnable { resetView() }

    private val resumeCheckTask = Runnable { resumeUnlockCheck() }

    private fun onFailedAttempt() {
        failedAttempts++
        if (failedAttempts >= 3) {
            binding!!.tvForgetPwd.setText(StringRes.forget_pattern_x)
            binding!!.tvForgetPwd.setOnLongClickListener(null)
        }
    }

    private fun unlockWithPattern(decoy: Boolean) {
        finishWithSuccess(true, decoy)
    }

    private fun finishWithSuccess(success: Boolean, decoy: Boolean) {
        AppLockManager.setDecoyMode(decoy)
        // This timestamp is what isLockedOut reads to close a new screen opened within 3 seconds.
        PreferenceHelper.getInstance().putLong2(successTimeKey, System.currentTimeMillis())
        // finish sits in finally, so the screen closes even when recordAttempt throws, but only
        // after logging ends.
        lifecycleScope.launch {
            try {
                service.recordAttempt(applicationContext, success, decoy)
                Log.d(tag, "Unlock attempt recorded: Success=$success, Decoy=$decoy")
            } catch (e: Exception) {
                Log.e(tag, "Failed to record unlock break-in attempt", e)
            } finally {
                setResult(Activity.RESULT_OK)
                finish()
            }
        }
    }

    /**
     * Runs in the background and leaves the screen open; a failure to record is only logged.
     */
    private fun recordBreakInAttempt(success: Boolean, decoy: Boolean) {
        lifecycleScope.launch {
            try {
                service.recordAttempt(applicationContext, success, decoy)
                Log.d(tag, "Attempt recorded: Success=$success, Decoy=$decoy")
            } catch (e: Exception) {
                Log.e(tag, "Failed to record break-in attempt", e)
            }
        }
    }

    private fun resetView() {
        // In tutor mode the label is blanked for the intro, and a long press opens
        // GetBackPatternActivity; stealth mode is not applied.
        if (showPatternTutor) {
            binding!!.tvForgetPwd.text = ""
            AppUtils.showIntroView(
                mActivity,
                getString(StringRes.show_forget_pattern_tutor),
                binding!!.tvForgetPwd,
                System.currentTimeMillis().toString(),
                false,
            )
            binding!!.tvForgetPwd.setOnLongClickListener {
                val intent = Intent(mActivity, GetBackPatternActivity::class.java)
                startActivityForResult(intent, getBackPatternRequest)
                true
            }
            return
        }
        val showPwdPathEnabled =
            PreferenceHelper.getInstance().getBooleanByResId(StringRes.whether_show_paths_key, true)
        binding!!.patternLockView.setInStealthMode(!showPwdPathEnabled)
    }

    private fun showContactDialog(view: View) {
        // Confirming the hint dialog opens the contact dialog.
        AppUtils.showDialogWithMessage(
            mActivity,
            getString(StringRes.hint),
            getString(StringRes.contact_us),
        ) { _, _ ->
            sendContactEmail()
        }
    }

    private fun sendContactEmail() {
        ContactDialogHelper.showContactDialog(mActivity)
    }

    private fun onForgetPatternClick() {
        startPasswordReset()
    }

    private fun clearPattern() {
        binding!!.patternLockView.clearPattern()
    }

    private fun startPatternReset() {
        AppUtils.showToastMessage(mActivity, getString(StringRes.pattern_reset))
        val intent = Intent(mActivity, ManagerPatternActivity::class.java)
        intent.putExtra(PatternPreferencesActivity.EXTRA_TYPE_KEY, 0)
        startActivityForResult(intent, patternChangeRequest)
    }

    private fun startPasswordReset() {
        passwordResetPending = true
        startActivityForResult(
            Intent(mActivity, PasswordResetActivity::class.java),
            passwordResetRequest,
        )
    }

    /**
     * Request codes matched in onActivityResult.
     */
    private val passwordResetRequest = 101
    private val patternChangeRequest = 102
    private val getBackPatternRequest = 103
    /**
     * Key written by finishWithSuccess and read by isLockedOut.
     */
    private val successTimeKey = "success_time"
    private val tag = "AppPatternLockActivity"

    private fun resumeUnlockCheck() {
        // Results come back through the listener callbacks on this activity.
        AppLockManager.authenticateWithBiometric(this, this)
    }

    private fun playShake() {
        val shake = AnimationUtils.loadAnimation(mActivity, AnimRes.shake)
        binding?.tvState?.startAnimation(shake)
    }

    /**
     * Wraps playShake so it runs on the main thread.
     */
    private fun shakeOnUiThread() = runOnUiThread { playShake() }

    // True when the last successful unlock happened less than 3 seconds ago
    private fun isLockedOut(): Boolean {
        // When no success time is stored the default is 0, so the difference is large and the
        // result is false.
        val last = PreferenceHelper.getInstance().getLong(successTimeKey, 0L)
        return System.currentTimeMillis() - last < 3000L
    }

    companion object {
    }
}
