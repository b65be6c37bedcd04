/*
 * Shows the password reset screen and turns the view model's one-shot events into Android UI
 * actions: finishing with a result, running or pre-checking the biometric prompt, toasts, dialogs
 * and the contact dialog. Biometric outcomes flow back to the view model by two routes: the three
 * listener callbacks, and direct onBiometricError calls that this activity makes when the
 * availability check fails. Events are collected only after onCreate has built the biometric
 * helper, so every handler can use it.
 */
package com.callalin.presentation.screens.passwordreset

import account.ui.PasswordResetScreen
import analytics.AnalyticsTracker
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.widget.Toast
import androidx.activity.compose.setContent
import androidx.appcompat.app.AlertDialog
import androidx.biometric.BiometricPrompt
import androidx.compose.runtime.LaunchedEffect
import androidx.lifecycle.lifecycleScope
import app.helper.ContactDialogHelper
import app.resources.DrawableRes
import app.resources.StringRes
import app.ui.theme.AppThemeContent
import com.callalin.activities.base.BaseComposeActivity
import com.callalin.lock.app.BiometricAuthUtil
import com.callalin.presentation.viewmodels.passwordreset.PasswordResetEvent
import com.callalin.presentation.viewmodels.passwordreset.PasswordResetViewModel
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Hosts the password reset screen and runs the biometric step for it. The view model decides when
 * biometrics are needed, and this activity reports each outcome back to it. The activity finishes
 * with RESULT_OK only after a NavigateNext event (the user is verified); back finishes it with
 * RESULT_CANCELED.
 */
class PasswordResetActivity : BaseComposeActivity(),
    BiometricAuthUtil.BiometricAuthListener {
    /**
     * Resolved lazily through Koin, and shared by the composed screen, the event collector and the
     * listener callbacks.
     */
    private val viewModel by viewModel<PasswordResetViewModel>()
    /**
     * Assigned in onCreate before setContent, so the collector started inside the content never
     * sees it uninitialised.
     */
    private lateinit var biometricAuthUtil: BiometricAuthUtil

    /**
     * Forwards the code and text unchanged and logs the text as "error_message". The pre-check
     * branches below also call onBiometricError with codes they choose, so the view model handles
     * prompt errors and unavailable hardware through one entry point.
     */
    override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
        viewModel.onBiometricError(errorCode, errString)
        AnalyticsTracker.logEvent(
            "password_reset_biometrics_failed",
            "error_message",
            errString.toString(),
        )
    }

    /**
     * Logs the same event name as the error callback but without the error_message parameter, so
     * the two show up in analytics only by whether that parameter is present.
     */
    override fun onAuthenticationFailed() {
        viewModel.onBiometricFailed()
        AnalyticsTracker.logEvent("password_reset_biometrics_failed")
    }

    /**
     * Does not finish the activity. RESULT_OK is set only when a NavigateNext event arrives.
     */
    override fun onAuthenticationSuccess(result: BiometricPrompt.AuthenticationResult) {
        viewModel.onBiometricSuccess()
        AnalyticsTracker.logEvent("password_reset_biometrics_success")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come before setContent, because the collector launched there calls
        // checkAvailability and authenticate on this field.
        biometricAuthUtil = BiometricAuthUtil(this)

        setContent {
            AppThemeContent {
                // Back always reports RESULT_CANCELED, whatever stage the reset has reached.
                PasswordResetScreen(
                    viewModel = viewModel,
                    onBack = {
                        setResult(Activity.RESULT_CANCELED)
                        finish()
                    },
                )
            }

            // Handle one-shot UI events emitted by the view model
            LaunchedEffect(Unit) {
                // The collection runs in the activity's lifecycleScope, so it lives until the
                // activity is destroyed rather than ending when the effect leaves composition.
                lifecycleScope.launch {
                    // collectLatest would cancel a handler that is still running when a newer
                    // event arrives. None of the branches below suspend, so each one completes.
                    viewModel.eventFlow.collectLatest { event ->
                        when (event) {
                            is PasswordResetEvent.NavigateNext -> {
                                // The result has to be set before finish() so the caller receives
                                // RESULT_OK.
                                setResult(Activity.RESULT_OK)
                                finish()
                            }
                            is PasswordResetEvent.StartBiometric -> {
                                // Logged before the availability check, so every request is
                                // counted, including ones that never show a prompt.
                                AnalyticsTracker.logEvent("password_reset_biometrics")
                                // Any result other than AVAILABLE ends in an onBiometricError call
                                // so the view model learns the outcome. The enrolment branch makes
                                // that call only when one of its dialog buttons is pressed.
                                when (val availability = biometricAuthUtil.checkAvailability()) {
                                    BiometricAuthUtil.BiometricAvailability.AVAILABLE -> {
                                        // The activity is passed both as the prompt host and as
                                        // the listener, so the result comes back through the three
                                        // overrides above.
                                        biometricAuthUtil.authenticate(this@PasswordResetActivity, this@PasswordResetActivity)
                                    }
                                    BiometricAuthUtil.BiometricAvailability.NO_HARDWARE,
                                    BiometricAuthUtil.BiometricAvailability.UNSUPPORTED,
                                    -> {
                                        Toast.makeText(
                                            this@PasswordResetActivity,
                                            getString(StringRes.biometric_hardware_not_supported),
                                            Toast.LENGTH_LONG,
                                        ).show()
                                        // Both cases show the same toast but send different
                                        // values. NO_HARDWARE sends ERROR_HW_UNAVAILABLE with
                                        // biometric_error_no_hardware. UNSUPPORTED falls to else
                                        // and sends ERROR_VENDOR with biometric_error_unsupported.
                                        val (errorCode, messageRes) = when (availability) {
                                            BiometricAuthUtil.BiometricAvailability.NO_HARDWARE ->
                                                BiometricPrompt.ERROR_HW_UNAVAILABLE to StringRes.biometric_error_no_hardware
                                            else ->
                                                BiometricPrompt.ERROR_VENDOR to StringRes.biometric_error_unsupported
                                        }
                                        viewModel.onBiometricError(errorCode, getString(messageRes))
                                    }
                                    BiometricAuthUtil.BiometricAvailability.HW_UNAVAILABLE -> {
                                        Toast.makeText(
                                            this@PasswordResetActivity,
                                            getString(StringRes.biometric_error_hw_unavailable),
                                            Toast.LENGTH_LONG,
                                        ).show()
                                        // The toast and the error message sent to the view model
                                        // use the same string.
                                        viewModel.onBiometricError(BiometricPrompt.ERROR_HW_UNAVAILABLE, getString(StringRes.biometric_error_hw_unavailable))
                                    }
                                    BiometricAuthUtil.BiometricAvailability.NONE_ENROLLED -> {
                                        // Offers to open enrolment settings instead of prompting,
                                        // since there is nothing enrolled to check against.
                                        AlertDialog.Builder(this@PasswordResetActivity)
                                            .setTitle(getString(StringRes.biometric_enroll_dialog_title))
                                            .setMessage(getString(StringRes.biometric_enroll_dialog_message))
                                            .setPositiveButton(getString(StringRes.biometric_enroll_dialog_positive_button)) { di, _ ->
                                                try {
                                                    // Settings.ACTION_BIOMETRIC_ENROLL exists only from
                                                    // API 30 (R). Older devices go straight to the
                                                    // general security settings.
                                                    val intent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                                        Intent(Settings.ACTION_BIOMETRIC_ENROLL)
                                                    } else {
                                                        Intent(Settings.ACTION_SECURITY_SETTINGS)
                                                    }
                                                    startActivity(intent)
                                                } catch (e: ActivityNotFoundException) {
                                                    try {
                                                        // Second attempt with security settings, used when
                                                        // the enrolment screen cannot be resolved. Any
                                                        // failure here only shows a short toast.
                                                        startActivity(Intent(Settings.ACTION_SECURITY_SETTINGS))
                                                    } catch (e: Exception) {
                                                        Toast.makeText(
                                                            this@PasswordResetActivity,
                                                            getString(StringRes.biometric_settings_open_failed),
                                                            Toast.LENGTH_SHORT,
                                                        ).show()
                                                    }
                                                }
                                                // The flow does not wait for the user to enrol. The
                                                // view model is told ERROR_NO_BIOMETRICS at once,
                                                // whether settings opened or not.
                                                di.dismiss()
                                                viewModel.onBiometricError(BiometricPrompt.ERROR_NO_BIOMETRICS, getString(StringRes.biometric_error_none_enrolled))
                                            }
                                            .setNegativeButton(getString(StringRes.cancel)) { di, _ ->
                                                di.dismiss()
                                                // Cancel is reported as a user cancellation, so the
                                                // view model can tell it apart from the enrolment
                                                // path.
                                                viewModel.onBiometricError(BiometricPrompt.ERROR_USER_CANCELED, getString(StringRes.biometric_enroll_dialog_user_cancelled))
                                            }
                                            .show()
                                    }
                                    BiometricAuthUtil.BiometricAvailability.SECURITY_UPDATE_REQUIRED -> {
                                        Toast.makeText(
                                            this@PasswordResetActivity,
                                            getString(StringRes.biometric_error_security_update_required),
                                            Toast.LENGTH_LONG,
                                        ).show()
                                        // This case has no dedicated BiometricPrompt code, so
                                        // ERROR_VENDOR is reused.
                                        viewModel.onBiometricError(BiometricPrompt.ERROR_VENDOR, getString(StringRes.biometric_error_security_update_required))
                                    }
                                    BiometricAuthUtil.BiometricAvailability.UNKNOWN_ERROR -> {
                                        Toast.makeText(
                                            this@PasswordResetActivity,
                                            getString(StringRes.biometric_error_unknown),
                                            Toast.LENGTH_LONG,
                                        ).show()
                                        // Reported as ERROR_UNABLE_TO_PROCESS together with the
                                        // generic unknown-error text.
                                        viewModel.onBiometricError(BiometricPrompt.ERROR_UNABLE_TO_PROCESS, getString(StringRes.biometric_error_unknown))
                                    }
                                }
                            }
                            is PasswordResetEvent.ShowMessage -> {
                                // A non-zero messageRes takes precedence, and 0 means "no
                                // resource". For example, messageRes 0 with message "x" shows "x".
                                val message = if (event.messageRes != 0) {
                                    getString(event.messageRes)
                                } else {
                                    event.message
                                }
                                // Requires event.message to be non-null whenever messageRes is 0;
                                // otherwise the !! throws.
                                Toast.makeText(this@PasswordResetActivity, message!!, Toast.LENGTH_LONG).show()
                            }
                            is PasswordResetEvent.ShowMessageRes -> {
                                // Resource ids are passed straight to the builder. The title,
                                // button and icon are fixed help-dialog values, and only the
                                // message comes from the event.
                                AlertDialog.Builder(this@PasswordResetActivity)
                                    .setTitle(StringRes.account_verification_help_dialog_title)
                                    .setMessage(event.messageRes)
                                    .setPositiveButton(StringRes.get_it) { di, _ -> di.dismiss() }
                                    .setIcon(DrawableRes.ic_help_outline_black_24dp)
                                    .show()
                            }
                            is PasswordResetEvent.Fallback -> {
                                // Shows the contact dialog on top of this screen, and the activity
                                // stays open with no result set.
                                ContactDialogHelper.showContactDialog(this@PasswordResetActivity)
                            }
                            else -> {}
                        }
                    }
                }
            }
        }
    }
}
