/*
 * Dialog that runs a biometric prompt through BiometricAuthUtil while resumed and shows each
 * outcome with an icon and coloured status text. onResume starts authentication and onPause
 * cancels it, so each return to the foreground begins a fresh attempt. Errors stay on screen for
 * 1600 ms and are then reset to the hint. If a hard failure set dismissPending, that reset also
 * closes the dialog. Success shows for 1300 ms, then the dialog dismisses and the callback's
 * onAuthenticated runs.
 */
package com.callalin.wiget.dialog

import android.app.DialogFragment
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import com.zenvaro.terence.sneaker.databinding.FingerprintDialogContainerBinding
import com.callalin.lock.app.BiometricAuthUtil
import app.helper.AppUtils
import app.helper.CrashReporter
import app.helper.AnalyticsUtil
import app.resources.ColorRes
import app.resources.DrawableRes
import app.resources.StringRes

class FingerprintAuthenticationDialogFragment : DialogFragment(), BiometricAuthUtil.BiometricAuthListener {

    private lateinit var binding: FingerprintDialogContainerBinding

    private var callback: Callback? = null

    /**
     * Delays in milliseconds, used with postDelayed.
     */
    private val errorResetDelay = 1600L
    private val successDismissDelay = 1300L
    /**
     * Set true by lockout and other hard errors and false by a non-match; resetHint reads it to
     * decide whether to close the dialog.
     */
    @Volatile
    private var dismissPending = false
    private val TAG = "FingerprintAuthenticationDialogFragment"

    private lateinit var fingerPrintHelper: BiometricAuthUtil

    private var message: String = ""

    /**
     * The message is only applied in onViewCreated, so it must be set before the view exists; an
     * empty message keeps the layout's own text.
     */
    fun setMessage(message: String): FingerprintAuthenticationDialogFragment {
        this.message = message
        return this
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Retaining the instance keeps message, callback and helper across configuration changes.
        retainInstance = true

        setStyle(STYLE_NORMAL, android.R.style.Theme_Material_Light_Dialog)
        fingerPrintHelper = BiometricAuthUtil(activity)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FingerprintDialogContainerBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onPause() {
        super.onPause()
        fingerPrintHelper.cancel()
    }

    override fun onResume() {
        super.onResume()
        // The host activity must be an AppCompatActivity, or this cast throws.
        fingerPrintHelper.authenticate(activity as AppCompatActivity, this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.cancelButton.setOnClickListener { onCancelClick(it) }

        binding.let {
            if (!message.isEmpty()) {
                it.content.description.text = message
            }
        }
    }


    private fun onCancelClick(view: View) {
        dismiss()
    }

    /**
     * @param errorMsg error message to display
     */
    private fun showError(errorMsg: CharSequence) {
        try {
            binding.content.icon.setImageResource(DrawableRes.ic_fingerprint_error)
            binding.content.status.text = errorMsg
            binding.content.status.setTextColor(
                ContextCompat.getColor(activity, ColorRes.warning_color)
            )
            // Removing the pending reset first restarts the timer, so errors at 0 ms and 1000 ms
            // give a single reset at 2600 ms.
            binding.content.status.removeCallbacks(resetHintRunnable)
            binding.content.status.postDelayed(resetHintRunnable, errorResetDelay)

        } catch (e: Exception) {
            CrashReporter.logException(e)
        }

    }

    private fun resetHint() {
        try {
            binding.content.status.setTextColor(
                ContextCompat.getColor(activity, ColorRes.hint_color)
            )
            binding.content.status.text = binding.content.status.resources.getString(StringRes.fingerprint_hint)
            binding.content.icon.setImageResource(DrawableRes.ic_fp_40px)
            // This lets a hard-failure message stay readable for the full delay before the dialog
            // closes.
            if (dismissPending) {
                dismiss()
            }

        } catch (e: Exception) {
            CrashReporter.logException(e)
        }

    }

    private val resetHintRunnable =
        Runnable { this.resetHint() }

    private fun notifyAuthenticated() {
        try {
            // The dialog is dismissed before the callback runs, and a missing callback is skipped.
            dismiss()
            callback?.onAuthenticated()
            AnalyticsUtil.logEvent("finger_lock_verify_success", activity)
        } catch (e: Exception) {
            CrashReporter.logException(e)
        }

    }


    // The prompt's outcomes, told in this dialog's terms: a lockout counts as the device locked.
    override fun onAuthenticationSuccess(result: BiometricPrompt.AuthenticationResult) = onSucceed()

    /**
     * Only the two lockout codes count as device locked; any other error code goes to
     * onFailed(false) and still closes the dialog after the delay.
     */
    override fun onAuthenticationError(errorCode: Int, errString: CharSequence) =
        onFailed(errorCode == BiometricPrompt.ERROR_LOCKOUT || errorCode == BiometricPrompt.ERROR_LOCKOUT_PERMANENT)

    /**
     * The 0 is only logged.
     */
    override fun onAuthenticationFailed() = onNotMatch(0)

    fun onSucceed() {
        AppUtils.logTagged(TAG, " onSucceed ")
        try {
            // Cancels any pending error reset so it cannot overwrite the success text or dismiss
            // the dialog early.
            binding.content.status.removeCallbacks(resetHintRunnable)
            binding.content.icon.setImageResource(DrawableRes.ic_fingerprint_success)
            binding.content.status.setTextColor(
                ContextCompat.getColor(activity, ColorRes.success_color)
            )
            binding.content.status.text = binding.content.status.resources.getString(StringRes.fingerprint_success)

            binding.content.icon.postDelayed(
                {
                    notifyAuthenticated()
                }, successDismissDelay
            )
        } catch (e: Exception) {
            CrashReporter.logException(e)
        }

    }

    fun onFailed(isDeviceLocked: Boolean) {
        AppUtils.logTagged(TAG, "onFailed isDeviceLocked =$isDeviceLocked")
        // Set before showing the error so the delayed reset closes the dialog.
        dismissPending = true
        if (isDeviceLocked) {
            AnalyticsUtil.logEvent("finger_lock_device_locked", activity)
            val errorMsg = binding.content.icon.resources.getString(StringRes.fingerprint_device_locked)
            showError(errorMsg)
        } else {
            val errorMsg = binding.content.icon.resources.getString(StringRes.fingerprint_not_recognized)
            showError(errorMsg)
        }
        AnalyticsUtil.logEvent("finger_lock_verify_error", activity)

    }

    /**
     * Same display as a lockout in onFailed, but without the verify-error event.
     */
    fun onStartFailedByDeviceLocked() {
        dismissPending = true
        AppUtils.logTagged(TAG, "onStartFailedByDeviceLocked ")
        val errorMsg = binding.content.icon.resources.getString(StringRes.fingerprint_device_locked)
        showError(errorMsg)
        AnalyticsUtil.logEvent("finger_lock_device_locked", activity)
    }

    fun onNotMatch(availableTimes: Int) {
        AppUtils.logTagged(TAG, "onNotMatch availableTimes =$availableTimes")
        // Cleared so the reset only restores the hint and the dialog stays open for another try,
        // even after an earlier hard failure.
        dismissPending = false
        val errorMsg = binding.content.icon.resources.getString(StringRes.fingerprint_not_recognized)

        showError(errorMsg)

    }


    interface Callback {

        fun onAuthenticated()

        fun onError()
    }


    /**
     * Builder-style setter; until it is called, the callback stays null and is skipped.
     */
    fun setCallback(callback: Callback): FingerprintAuthenticationDialogFragment {
        this.callback = callback
        return this
    }


}
