/*
 * Runs the app's PIN lock screen in one of two roles chosen by intent extras: creating a PIN
 * (normal or decoy) or unlocking with a PIN or the biometric prompt. The Compose state lockState
 * picks the screen, and callbacks move it from SETUP to SETUP_SUCCESS or flip between SETUP and
 * UNLOCK. Outside setup mode, each resume schedules the biometric prompt 200 ms later through the
 * main-thread handler, and stop or destroy removes it. Every successful unlock goes through
 * recordUnlockAttempt, which logs the attempt and then finishes with RESULT_OK.
 */
package com.callalin.activities.lock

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
import com.callalin.lock.app.AppLockManager
import com.callalin.lock.app.BiometricAuthUtil
import com.callalin.util.UserHelper
import analytics.AnalyticsTracker
import app.lock.PinLockScreen
import screens.PinSetupContent
import app.lock.PinUnlockScreen
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import app.ui.theme.AppThemeContent
import app.resources.StringRes

class PinLockActivity : BaseComposeActivity(), BiometricAuthUtil.BiometricAuthListener, KoinComponent {

    /**
     * When true, back launches the home screen and leaves this activity unfinished.
     */
    private var isGoingHome = false
    /**
     * Stops onResume from scheduling the biometric prompt; it is set by either setup extra or by a
     * password reset.
     */
    private var setupMode = false
    private var decoyPasswordSetup = false
    private var biometricVerified = false

    private val attemptLogger: AttemptLogger by inject()
    /**
     * Compose state, so assigning it recomposes setContent onto the matching screen.
     */
    private var lockState by mutableStateOf<LockMode>(LockMode.UNLOCK)
    /**
     * PIN returned by the setup screen, read later by the SETUP_SUCCESS branch.
     */
    private var pinInput by mutableStateOf<String?>(null)
    /**
     * Starting at 0 means the first message always passes the 500 ms check.
     */
    private var lastMessageTime = 0L
    private var statusMessage by mutableStateOf<String?>(null)

    /**
     * A single Runnable instance is kept so removeCallbacks can drop exactly the posted prompt
     * task.
     */
    private val handler = Handler(Looper.getMainLooper())
    private val autoLockTask = Runnable { autoLock() }

    override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
        showStatusMessage(errString.toString())
        // Biometric errors count as failed attempts, the same as a fingerprint that didn't match;
        // a prompt cancelled because the screen went away is no attempt.
        if (errorCode != BiometricPrompt.ERROR_CANCELED) {
            recordFingerprintAttempt(success = false, decoy = false)
        }
    }

    override fun onAuthenticationFailed() {
        val failedMsg = getString(StringRes.biometric_verify_failed)
        showStatusMessage(failedMsg)
        recordFingerprintAttempt(success = false, decoy = false)
    }

    /**
     * Success counts as a non-decoy unlock, so the activity finishes with RESULT_OK once the
     * attempt is logged.
     */
    override fun onAuthenticationSuccess(result: BiometricPrompt.AuthenticationResult) {
        biometricVerified = true
        val successMsg = getString(StringRes.biometric_verify_success)
        showStatusMessage(successMsg)
        recordUnlockAttempt(success = true, decoy = false)
    }

    override fun onBackPressed() {
        if (isGoingHome) {
            val homeIntent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)
            startActivity(homeIntent)
        } else {
            handleBackNavigation()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        isGoingHome = intent.getBooleanExtra("is_going_home", false)
        setupMode = intent.getBooleanExtra("setup_mode", false)
        decoyPasswordSetup = intent.getBooleanExtra("is_setting_decoy_password", false)
        
        // Decoy setup implies setup mode, which also keeps the automatic biometric prompt off.
        if (decoyPasswordSetup) {
            setupMode = true
        }
        
        lockState = if (setupMode) LockMode.SETUP else LockMode.UNLOCK

        setContent {
            AppThemeContent {
                when (lockState) {
                    LockMode.SETUP -> showPinScreenContent(
                        decoyPasswordSetup,
                        onShowSuccess = { password ->
                            pinInput = password
                            
                            if (UserHelper.isLoggedIn(this@PinLockActivity)) {
                                setResult(RESULT_OK)
                                finish()
                            } else {
                                lockState = LockMode.SETUP_SUCCESS
                                if (decoyPasswordSetup) {
                                    AnalyticsTracker.logEvent("decoy_mode_success")
                                }
                            }
                        },
                        onBackClick = { handleBackNavigation() }
                    )
                    LockMode.SETUP_SUCCESS -> {
                        val password = pinInput
                        // For a decoy PIN, or if no PIN was stored, this branch finishes during
                        // composition without showing anything.
                        if (!decoyPasswordSetup && password != null) {
                            PinSetupContent(
                                pin = password,
                                onContinueClick = {
                                    setResult(RESULT_OK)
                                    finish()
                                },
                                onEnableFingerprintClick = {
                                    setResult(RESULT_OK)
                                    finish()
                                }
                            )
                        } else {
                            setResult(RESULT_OK)
                            finish()
                        }
                    }
                    // Forgot-password switches to SETUP and sets setupMode, so later resumes no
                    // longer schedule the prompt.
                    LockMode.UNLOCK -> showPasswordScreenContent(
                        onPasswordResetRequested = {
                            lockState = LockMode.SETUP
                            setupMode = true
                        },
                        message = statusMessage,
                        isFingerprintEnabled = AppLockManager.isFingerprintLockEnabled()
                    )
                }
            }
            
        }
    }

    /**
     * Drops a pending prompt task and cancels any prompt still showing.
     */
    override fun onDestroy() {
        super.onDestroy()
        handler.removeCallbacks(autoLockTask)
        AppLockManager.cancelBiometricAuth()
    }

    override fun onResume() {
        super.onResume()
        if (!setupMode) {
            // Each resume posts a new delayed prompt; onStop removes it if the screen leaves
            // first.
            handler.postDelayed(autoLockTask, 200L)
        }
    }

    override fun onStop() {
        super.onStop()
        handler.removeCallbacks(autoLockTask)
    }

    @Composable
    private fun showPinScreenContent(
        isDecoyMode: Boolean,
        onShowSuccess: (String) -> Unit,
        onBackClick: () -> Unit
    ) {
        val modifier = Modifier.fillMaxSize()
        PinLockScreen(
            modifier = modifier,
            isDecoy = isDecoyMode,
            onShowSuccess = onShowSuccess,
            onBackClick = onBackClick
        )
    }

    @Composable
    private fun showPasswordScreenContent(
        onPasswordResetRequested: () -> Unit,
        message: String?,
        isFingerprintEnabled: Boolean
    ) {
        val modifier = Modifier.fillMaxSize()
        // The unlock screen reports whether the entered PIN was the decoy, and that flag is passed
        // on unchanged.
        PinUnlockScreen(
            modifier = modifier,
            onUnlocked = { isDecoy -> recordUnlockAttempt(true, isDecoy) },
            onForgotPassword = onPasswordResetRequested,
            instructionOverride = message,
            compact = isFingerprintEnabled
        )
    }

    /**
     * The order of checks matters. A decoy setup always cancels. A screen launched in setup mode
     * cancels while still in SETUP. A SETUP state reached through forgot-password returns to
     * UNLOCK. For example, launched with setup_mode false, tapping forgot and then back shows the
     * unlock screen again. The intent extra is read again here because setupMode changes after a
     * reset.
     */
    private fun handleBackNavigation() {
        if (decoyPasswordSetup) {
            setResult(RESULT_CANCELED)
            finish()
        } else if (intent.getBooleanExtra("setup_mode", false) && lockState == LockMode.SETUP) {
            setResult(RESULT_CANCELED)
            finish()
        } else if (lockState == LockMode.SETUP) {
            lockState = LockMode.UNLOCK
            setupMode = false
        } else {
            setResult(RESULT_CANCELED)
            finish()
        }
    }

    private fun autoLock() {
        // This activity is both the host and the listener, so the result comes back through the
        // onAuthentication callbacks.
        AppLockManager.authenticateWithBiometric(this, this)
    }

    // Shows at most one status message per 500 ms
    private fun showStatusMessage(message: String) {
        val currentTime = System.currentTimeMillis()
        // Example: a message at 1000 ms shows, one at 1300 ms is dropped, and one at 1500 ms
        // shows.
        if (currentTime - lastMessageTime >= 500) {
            statusMessage = message
            lastMessageTime = currentTime
        }
    }

    private fun recordUnlockAttempt(success: Boolean, decoy: Boolean) {
        // Decoy mode is set before logging, so it applies even if recording fails.
        AppLockManager.setDecoyMode(decoy)
        lifecycleScope.launch {
            try {
                attemptLogger.recordAttempt(applicationContext, success, decoy)
            } catch (e: Exception) {
                Log.e("PinLockActivity", "Failed to record unlock break-in attempt", e)
            } finally {
                // Runs even when recording throws, so an unlock always closes the screen; the
                // coroutine is tied to lifecycleScope and stops if the activity is destroyed
                // first.
                setResult(RESULT_OK)
                finish()
            }
        }
    }

    /**
     * Unlike recordUnlockAttempt, this leaves the activity open so the user can retry, and a
     * logging failure is only written to the log.
     */
    private fun recordFingerprintAttempt(success: Boolean, decoy: Boolean) {
        lifecycleScope.launch {
            try {
                attemptLogger.recordAttempt(applicationContext, success, decoy)
            } catch (e: Exception) {
                Log.e("PinLockActivity", "Failed to record fingerprint break-in attempt", e)
            }
        }
    }

    companion object {}

}
