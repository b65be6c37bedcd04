/*
 * Shows a calculator-style lock screen that either unlocks the app or sets up a new passcode,
 * switching among three modes held in Compose state. Intent extras pick the starting mode, and a
 * decoy setup always starts in setup. Outside setup, each resume posts a biometric prompt after a
 * short delay, and stop or destroy removes it again. Biometric and passcode outcomes are logged
 * through the injected logger; a successful unlock sets RESULT_OK and finishes once logging ends,
 * while failures only log. On-screen status messages are debounced.
 */
package com.callalin.activities.lock

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log

import androidx.activity.compose.setContent
import androidx.biometric.BiometricPrompt
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.lifecycle.lifecycleScope

import breakin.AttemptLogger

import com.callalin.activities.base.BaseComposeActivity
import com.callalin.activities.disguise.NewChangeIconActivity
import com.callalin.lock.app.AppLockManager
import com.callalin.lock.app.BiometricAuthUtil

import app.helper.CrashReporter
import app.lock.CalculatorLockSetupScreen
import app.lock.CalculatorUnlockScreen
import lockscreen.PasscodeScreen
import lockscreen.StatusMessage
import lockscreen.StatusType
import app.resources.R
import app.ui.theme.AppThemeContent

import analytics.AnalyticsTracker

import kotlinx.coroutines.launch

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class CalculatorLockActivity :
    BaseComposeActivity(),
    BiometricAuthUtil.BiometricAuthListener,
    KoinComponent {

    /**
     * Resolved lazily through Koin; only recordAttempt is called on it, always from a coroutine in
     * lifecycleScope.
     */
    private val passcodeVerifier: AttemptLogger by inject()

    private val handler = Handler(Looper.getMainLooper())

    /**
     * mode and passcode are Compose state, so assigning them recomposes ContentRenderer; the
     * boolean flags below are plain fields and trigger no recomposition.
     */
    private var mode by mutableStateOf(LockMode.UNLOCK)
    private var passcode by mutableStateOf<String?>(null)
    /**
     * When true, onCreate forces setup mode and back navigation always cancels.
     */
    private var isDecoy = false
    /**
     * Keeps the biometric prompt from being posted on resume; it is set when a reset is requested
     * and cleared when back returns from setup to unlock.
     */
    private var isSetupMode = false
    private var isGoingHome = false
    private var biometricFailed = false

    /**
     * Guards against a repeated success callback recording a second unlock and finishing twice.
     */
    private var biometricSucceeded = false

    private var statusMessage by mutableStateOf<StatusMessage?>(null)
    /**
     * Time in milliseconds of the last accepted status; starting at 0 lets the first status
     * through.
     */
    private var lastStatusTime = 0L

    // Shows the biometric prompt; kept as one instance so it can be removed from the handler again.
    private val pendingCallback = Runnable { AppLockManager.authenticateWithBiometric(this, this) }

    /**
     * Example: setup_mode false with is_setting_decoy_password true gives isSetupMode true, so
     * mode starts as SETUP.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isGoingHome = intent.getBooleanExtra("is_going_home", false)
        isSetupMode = intent.getBooleanExtra("setup_mode", false)
        isDecoy = intent.getBooleanExtra("is_setting_decoy_password", false)
        if (isDecoy) {
            isSetupMode = true
        }
        mode = if (isSetupMode) LockMode.SETUP else LockMode.UNLOCK
        setContent {
            AppThemeContent {
                ContentRenderer(this).renderContent()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removing the queued prompt keeps it from firing after destruction, and any prompt
        // already showing is cancelled.
        handler.removeCallbacks(pendingCallback)
        AppLockManager.cancelBiometricAuth()
    }

    override fun onResume() {
        super.onResume()
        if (!isSetupMode) {
            // The prompt appears 200 ms after resume; if the activity stops within that window,
            // onStop removes it and no prompt is shown.
            handler.postDelayed(pendingCallback, RESUME_DELAY_MS)
        }
    }

    override fun onStop() {
        super.onStop()
        handler.removeCallbacks(pendingCallback)
    }

    override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
        updateStatus(StatusMessage(errString.toString(), StatusType.ERROR))
        // Cancellation by the user, by the negative button or by the system is not counted; every
        // other error is recorded as a failed attempt.
        if (errorCode != BiometricPrompt.ERROR_USER_CANCELED &&
            errorCode != BiometricPrompt.ERROR_NEGATIVE_BUTTON &&
            errorCode != BiometricPrompt.ERROR_CANCELED
        ) {
            recordBreakInAttempt(success = false, isDecoy = false)
        }
    }

    override fun onAuthenticationFailed() {
        biometricFailed = true
        val message = getString(R.string.biometric_verify_failed)
        updateStatus(StatusMessage(message, StatusType.ERROR))
        // Each rejected biometric records its own failed attempt, so several rejections in one
        // prompt give several records.
        recordBreakInAttempt(success = false, isDecoy = false)
    }

    override fun onAuthenticationSuccess(result: BiometricPrompt.AuthenticationResult) {
        if (biometricSucceeded) return

        biometricSucceeded = true
        val message = getString(R.string.biometric_verify_success)
        updateStatus(StatusMessage(message, StatusType.SUCCESS))
        // Besides logging, this sets RESULT_OK and finishes the activity through
        // recordUnlockAttempt.
        recordUnlockAttempt(success = true, isDecoy = false)
    }

    private fun updateStatus(status: StatusMessage) {
        val now = System.currentTimeMillis()
        // Example: a status accepted at 1000 ms blocks one at 1300 ms (300 < 500), which is
        // dropped rather than queued; one at 1500 ms is shown.
        if (now - lastStatusTime >= STATUS_DEBOUNCE_MS) {
            statusMessage = status
            lastStatusTime = now
        }
    }

    /**
     * With is_going_home set, back opens the home launcher and leaves this activity in place; any
     * exception is reported instead of thrown.
     */
    override fun onBackPressed() {
        try {
            if (isGoingHome) {
                val intent = Intent().apply {
                    action = Intent.ACTION_MAIN
                    addCategory(Intent.CATEGORY_HOME)
                }
                startActivity(intent)
            } else {
                handleBackNavigation()
            }
        } catch (e: Exception) {
            CrashReporter.logException(e)
        }
    }

    /**
     * Order matters: decoy setup and setup requested by the intent cancel and finish, setup
     * reached from the unlock screen falls back to unlock, and unlock cancels.
     */
    private fun handleBackNavigation() {
        if (isDecoy) {
            setResult(Activity.RESULT_CANCELED)
            finish()
            return
        }

        // Reads the original extra rather than isSetupMode, because a reset request also sets
        // isSetupMode and must still be able to go back to unlock.
        if (intent.getBooleanExtra("setup_mode", false)) {
            setResult(Activity.RESULT_CANCELED)
            finish()
            return
        }

        if (mode == LockMode.SETUP) {
            isSetupMode = false
            mode = LockMode.UNLOCK
        } else {
            setResult(Activity.RESULT_CANCELED)
            finish()
        }
    }

    /**
     * Decoy mode is set in AppLockManager before logging starts, and the finally block makes the
     * unlock complete even if recordAttempt throws.
     */
    private fun recordUnlockAttempt(success: Boolean, isDecoy: Boolean) {
        AppLockManager.setDecoyMode(isDecoy)

        lifecycleScope.launch {
            try {
                passcodeVerifier.recordAttempt(applicationContext, success, isDecoy)
                Log.d(
                    "CalculatorLockActivity",
                    "Unlock attempt recorded: Success=$success, Decoy=$isDecoy",
                )
            } catch (e: Exception) {
                Log.e("CalculatorLockActivity", "Failed to record unlock break-in attempt", e)
            } finally {
                setResult(Activity.RESULT_OK)
                finish()
            }
        }
    }

    /**
     * Unlike recordUnlockAttempt, this neither changes decoy mode nor finishes the activity.
     */
    private fun recordBreakInAttempt(success: Boolean, isDecoy: Boolean) {
        lifecycleScope.launch {
            try {
                passcodeVerifier.recordAttempt(applicationContext, success, isDecoy)
                Log.d(
                    "CalculatorLockActivity",
                    "Attempt recorded: Success=$success, Decoy=$isDecoy",
                )
            } catch (e: Exception) {
                Log.e("CalculatorLockActivity", "Failed to record break-in attempt", e)
            }
        }
    }

    @Composable
    private fun RenderLockScreen(
        onPasswordResetRequested: () -> Unit,
        statusMessage: StatusMessage? = null,
    ) {
        // The boolean from onSuccess becomes isDecoy, so the screen reports whether the decoy
        // passcode was entered; its back click is logged as a failed attempt but does not close
        // the activity.
        CalculatorUnlockScreen(
            onSuccess = { success -> recordUnlockAttempt(success = true, isDecoy = success) },
            onBackClick = { recordBreakInAttempt(success = false, isDecoy = false) },
            onSetupClick = onPasswordResetRequested,
            statusMessage = statusMessage,
            isFingerprintVisible = AppLockManager.isFingerprintLockEnabled(),
            modifier = Modifier.fillMaxSize(),
        )
    }

    @Composable
    private fun RenderLockContent(
        isDecoyMode: Boolean,
        onShowSuccess: (String) -> Unit,
        onBackClick: () -> Unit,
    ) {
        CalculatorLockSetupScreen(
            isDecoy = isDecoyMode,
            onShowSuccess = onShowSuccess,
            onBackClick = onBackClick,
            modifier = Modifier.fillMaxSize(),
        )
    }

    /**
     * Reads the activity's state fields inside a composable, so changes to mode or statusMessage
     * redraw the matching screen.
     */
    private class ContentRenderer(private val activity: CalculatorLockActivity) {
        @Composable
        fun renderContent() {
            // Shared by the success screen's dismiss and change-icon actions and by the immediate
            // finish below.
            val finishWithResultOk: () -> Unit = {
                activity.setResult(Activity.RESULT_OK)
                activity.finish()
            }

            when (activity.mode) {
                LockMode.UNLOCK -> activity.RenderLockScreen(onPasswordResetRequested = {
                    activity.mode = LockMode.SETUP
                    activity.isSetupMode = true
                }, statusMessage = activity.statusMessage)

                LockMode.SETUP -> activity.RenderLockContent(
                    isDecoyMode = activity.isDecoy,
                    onShowSuccess = { newPasscode ->
                        activity.passcode = newPasscode
                        activity.mode = LockMode.SETUP_SUCCESS
                        if (activity.isDecoy) {
                            AnalyticsTracker.trackOneTimeEvent("decoy_mode_success")
                        }
                    },
                    onBackClick = {
                        activity.handleBackNavigation()
                    },
                )

                LockMode.SETUP_SUCCESS -> {
                    val currentPasscode = activity.passcode
                    // A decoy setup, or a missing passcode, finishes straight away during
                    // composition; otherwise the new passcode is shown before leaving.
                    if (currentPasscode == null || activity.isDecoy) {
                        finishWithResultOk()
                    } else {
                        PasscodeScreen(
                            passcode = currentPasscode,
                            onDismiss = finishWithResultOk,
                            onChangeIconClick = {
                                val intent = Intent(
                                    activity,
                                    NewChangeIconActivity::class.java,
                                )
                                activity.startActivity(intent)
                                finishWithResultOk()
                            },
                        )
                    }
                }
            }
        }
    }

    companion object {
        private const val RESUME_DELAY_MS = 200L
        private const val STATUS_DEBOUNCE_MS = 500
    }
}
