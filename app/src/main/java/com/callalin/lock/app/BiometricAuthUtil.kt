/*
 * Wraps androidx BiometricPrompt: checkAvailability maps BiometricManager.canAuthenticate for
 * strong or weak biometrics onto the BiometricAvailability enum, and authenticate uses that result
 * to either show a prompt or report an error right away. Prompt results are forwarded to a
 * BiometricAuthListener on the main executor, with user cancellation and the negative button left
 * out. The most recently created prompt is kept so cancel can stop it. isSupported and isAvailable
 * query the manager again on every call instead of caching a result.
 */
package com.callalin.lock.app

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricPrompt
import androidx.biometric.BiometricPrompt.PromptInfo
import androidx.core.content.ContextCompat
import app.helper.AppUtils
import java.util.concurrent.Executor
import app.resources.StringRes

/**
 * Utility class for handling biometric authentication.
 */
class BiometricAuthUtil(context: Context) {

    /**
     * The application context is kept, so this object does not retain the context that was passed
     * in.
     */
    private val context: Context = context.applicationContext
    private val biometricManager: BiometricManager = BiometricManager.from(this.context)
    /**
     * Replaced on each authenticate call, so cancel acts only on the latest prompt.
     */
    private var biometricPrompt: BiometricPrompt? = null
    private var promptInfo: PromptInfo? = null
    /**
     * The main-thread executor means every listener callback from the prompt runs on the UI
     * thread.
     */
    private val executor: Executor = ContextCompat.getMainExecutor(this.context)

    /**
     * Callback interface for biometric authentication result.
     */
    interface BiometricAuthListener {
        fun onAuthenticationSuccess(result: BiometricPrompt.AuthenticationResult)
        fun onAuthenticationError(errorCode: Int, errString: CharSequence)
        fun onAuthenticationFailed()
    }

    /**
     * Enum representing the availability status of biometric authentication.
     */
    enum class BiometricAvailability {
        AVAILABLE,
        NO_HARDWARE,
        HW_UNAVAILABLE,
        NONE_ENROLLED,
        SECURITY_UPDATE_REQUIRED,
        UNSUPPORTED,
        UNKNOWN_ERROR
    }

    /**
     * Starts biometric authentication with the given activity and listener.
     *
     * @param activity The activity to host the prompt.
     * @param authUtilListener The callback to handle authentication results.
     * @param customPromptInfo Optional custom [PromptInfo]; a default one is built when null.
     */
    fun authenticate(activity: AppCompatActivity, authUtilListener: BiometricAuthListener, customPromptInfo: PromptInfo? = null) {
        // Availability is checked fresh on each call; every case except AVAILABLE calls
        // onAuthenticationError synchronously and shows no prompt.
        val availability = checkAvailability()

        when (availability) {
            BiometricAvailability.AVAILABLE -> {
                biometricPrompt = BiometricPrompt(activity, executor,
                    object : BiometricPrompt.AuthenticationCallback() {

                        // Every error is logged, but for example a tap on the negative button
                        // delivers ERROR_NEGATIVE_BUTTON and the listener gets no callback at all,
                        // so callers must not wait for one.
                        override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
                            super.onAuthenticationError(errorCode, errString)
                            AppUtils.logTagged(LOG_TAG, "Authentication error: $errorCode - $errString")

                            // User cancellation and the negative button are not reported as errors
                            if (errorCode != BiometricPrompt.ERROR_USER_CANCELED &&
                                errorCode != BiometricPrompt.ERROR_NEGATIVE_BUTTON) {
                                authUtilListener.onAuthenticationError(errorCode, errString)
                            }
                        }

                        override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                            super.onAuthenticationSucceeded(result)
                            authUtilListener.onAuthenticationSuccess(result)
                        }

                        // Called for an attempt that is read but not recognized; the prompt stays
                        // open, so this may fire several times before success or an error.
                        override fun onAuthenticationFailed() {
                            super.onAuthenticationFailed()
                            authUtilListener.onAuthenticationFailed()
                        }
                    })

                // A custom PromptInfo is used as given. The default one needs negative button text
                // because it allows only biometric authenticators, and the library rejects a
                // prompt with no negative button in that case.
                val finalPromptInfo = customPromptInfo ?: PromptInfo.Builder()
                    .setTitle(context.getString(StringRes.biometric_prompt_title))
                    .setSubtitle(context.getString(StringRes.biometric_prompt_subtitle))
                    .setNegativeButtonText(context.getString(StringRes.biometric_prompt_negative_button))
                    .setAllowedAuthenticators(
                        BiometricManager.Authenticators.BIOMETRIC_STRONG or
                        BiometricManager.Authenticators.BIOMETRIC_WEAK
                    )
                    .build()

                promptInfo = finalPromptInfo
                biometricPrompt?.authenticate(finalPromptInfo)
            }
            BiometricAvailability.NONE_ENROLLED -> {
                // Each non-available state is turned into an error callback with a code and a
                // localized message chosen per case.
                authUtilListener.onAuthenticationError(BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED, context.getString(StringRes.biometric_error_none_enrolled))
            }
            BiometricAvailability.NO_HARDWARE -> {
                authUtilListener.onAuthenticationError(BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE, context.getString(StringRes.biometric_error_no_hardware))
            }
            BiometricAvailability.HW_UNAVAILABLE -> {
                authUtilListener.onAuthenticationError(BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE, context.getString(StringRes.biometric_error_hw_unavailable))
            }
            BiometricAvailability.SECURITY_UPDATE_REQUIRED -> {
                // SECURITY_UPDATE_REQUIRED and UNSUPPORTED both report GENERIC_ERROR_CODE and
                // differ only in the message.
                authUtilListener.onAuthenticationError(GENERIC_ERROR_CODE, context.getString(StringRes.biometric_error_security_update_required))
            }
            BiometricAvailability.UNSUPPORTED -> {
                authUtilListener.onAuthenticationError(GENERIC_ERROR_CODE, context.getString(StringRes.biometric_error_unsupported))
            }
            BiometricAvailability.UNKNOWN_ERROR -> {
                // UNKNOWN_ERROR, which covers any canAuthenticate result not matched below, is
                // reported with the prompt's ERROR_UNABLE_TO_PROCESS code.
                authUtilListener.onAuthenticationError(BiometricPrompt.ERROR_UNABLE_TO_PROCESS, context.getString(StringRes.biometric_error_unknown))
            }
        }
    }

    /**
     * Cancels the ongoing biometric authentication.
     */
    fun cancel() {
        biometricPrompt?.cancelAuthentication()
    }

    /**
     * Returns the availability status of biometric authentication on the device.
     */
    fun checkAvailability(): BiometricAvailability {
        // This is the same authenticator set the default PromptInfo allows; a custom PromptInfo
        // with other authenticators is still checked against this set.
        val authenticators = BiometricManager.Authenticators.BIOMETRIC_STRONG or
                             BiometricManager.Authenticators.BIOMETRIC_WEAK
        
        val canAuthenticate = biometricManager.canAuthenticate(authenticators)
        return when (canAuthenticate) {
            BiometricManager.BIOMETRIC_SUCCESS -> BiometricAvailability.AVAILABLE
            BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED -> BiometricAvailability.NONE_ENROLLED
            BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE -> BiometricAvailability.NO_HARDWARE
            BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE -> BiometricAvailability.HW_UNAVAILABLE
            BiometricManager.BIOMETRIC_ERROR_SECURITY_UPDATE_REQUIRED -> BiometricAvailability.SECURITY_UPDATE_REQUIRED
            BiometricManager.BIOMETRIC_ERROR_UNSUPPORTED -> BiometricAvailability.UNSUPPORTED
            else -> BiometricAvailability.UNKNOWN_ERROR
        }
    }

    /**
     * Returns true for AVAILABLE, NONE_ENROLLED, HW_UNAVAILABLE, SECURITY_UPDATE_REQUIRED and
     * UNKNOWN_ERROR, so it can be true while isAvailable is false, for example when no biometric
     * is enrolled.
     */
    fun isSupported(): Boolean {
        val availability = checkAvailability()
        return availability != BiometricAvailability.NO_HARDWARE && 
               availability != BiometricAvailability.UNSUPPORTED
    }

    /**
     * Returns true only when canAuthenticate returned BIOMETRIC_SUCCESS for strong or weak
     * biometrics.
     */
    fun isAvailable(): Boolean {
        val availability = checkAvailability()
        return availability == BiometricAvailability.AVAILABLE
    }

    private companion object {
        private const val LOG_TAG = "BiometricAuthUtil"
        private const val GENERIC_ERROR_CODE = 8
    }
}
