/*
 * Shows a centered, wrap-content dialog-style screen for recovering the pattern or passcode by
 * sending a verification code to an account and then checking it; touching outside the window
 * closes it. Clicks on the send and verify buttons go through local checks and then to a
 * SendCodePresenter, which reports back through the ISendCodeView callbacks at the bottom of the
 * class. A successful check sets RESULT_OK and finishes. The account, binding, presenter and timer
 * are all set in initView, so the click handlers, callbacks and onDestroy rely on it having run
 * first.
 */
package com.callalin.lock

import android.app.Activity
import android.text.Editable
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.View.OnClickListener
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.zenvaro.terence.sneaker.databinding.ActivityGetBackPatternBinding
import com.callalin.activities.base.BaseActivity
import com.callalin.interfaces.TextWatcherAdapter
import com.callalin.lock.presenter.ISendCodePresenter
import com.callalin.lock.presenter.ISendCodeView
import com.callalin.util.UserHelper
import com.callalin.wiget.VerifyCodeTimer
import app.helper.AppUtils
import helper.isMobileNumber
import app.resources.ColorRes
import app.resources.DrawableRes
import app.resources.LayoutRes
import app.resources.StringRes
import app.resources.ViewIds
import app.lock.sendcode.SendCodePresenter

/**
 * GetBackPatternActivity handles the process of recovering/changing the pattern or passcode.
 * It follows a multi-step flow:
 * 1. Send verification code to account/email
 * 2. Verify code
 * On success it finishes with RESULT_OK.
 */
class GetBackPatternActivity : BaseActivity(), OnClickListener, ISendCodeView {

    /**
     * Bound once in initView; every handler reads the account field, code field and error layout
     * through it.
     */
    private lateinit var binding: ActivityGetBackPatternBinding
    private lateinit var presenter: ISendCodePresenter
    private lateinit var countDownTimer: VerifyCodeTimer
    /**
     * Raw cached account, or empty when none is cached; when non-empty it takes precedence over
     * whatever the account field shows.
     */
    private var account: String = ""

    override fun setTheme() {
    }

    override fun initData() {
    }

    override fun initView() {
        window.setBackgroundDrawableResource(ColorRes.transparent)
        
        // Initialize DataBinding
        binding = DataBindingUtil.setContentView(this, LayoutRes.activity_get_back_pattern)
        // Sizing and gravity are applied after setContentView, so the layout content is already
        // attached when the window is resized.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        window.setGravity(Gravity.CENTER)
        
        // Setup Click Listeners
        binding.sendButton.setOnClickListener(this)
        binding.verifyButton.setOnClickListener(this)
        binding.helpText.setOnClickListener(this)

        // The activity is passed both as the context and as the ISendCodeView that receives
        // results.
        presenter = SendCodePresenter(this, this)

        // Clear the code error and enable the verify button while the code is typed
        binding.codeEdit.addTextChangedListener(object : TextWatcherAdapter() {
            override fun afterTextChanged(editable: Editable?) {
                if (binding.codeLayout.isErrorEnabled) {
                    binding.codeLayout.isErrorEnabled = false
                }
                // The verify button stays disabled until at least one character is entered; any
                // edit also clears an error shown by validateInput or onCodeCheckError.
                binding.verifyButton.isEnabled = editable!!.isNotEmpty()
            }
        })

        account = UserHelper.getCachedAccount(mActivity) ?: ""
        // With a cached account, the field shows only the masked form and is locked, so getAccount
        // returns the real cached value rather than the masked text.
        if (!TextUtils.isEmpty(account)) {
            binding.accountEdit.setText(AppUtils.maskAccount(account))
            binding.accountEdit.background = null
            binding.accountEdit.isEnabled = false
        } else {
            binding.accountEdit.isEnabled = true
            binding.accountEdit.setHint(StringRes.input_account_or_email)
        }
        
        // Created once with the send button and the values 60_000 and 1_000; it is started only
        // from onCodeSentSuccess.
        countDownTimer = VerifyCodeTimer(binding.sendButton, 60_000, 1_000)
        setFinishOnTouchOutside(true)
    }

    override fun recycleData() {
    }

    override fun onClick(view: View?) {
        val id = view?.id
        when (id) {
            ViewIds.btn_send -> {
                // getAccount returns the trimmed field text when no account is cached; an empty
                // result is rejected inside sendVerificationCode.
                val targetAccount = getAccount()!!
                sendVerificationCode(targetAccount)
            }
            ViewIds.btn_verify -> {
                // Verification runs only after validateInput passes, so an empty account or a code
                // that fails isValidPasscode never reaches the presenter.
                if (validateInput()) {
                    val targetAccount = getAccount()!!
                    verifyCode(targetAccount, binding.codeEdit.text.toString().trim())
                }
            }
            ViewIds.tv_help -> {
                // The account may be empty or null here; showHelpDialog then picks a help message
                // based on isMobileNumber.
                showHelpDialog(getAccount())
            }
        }
    }

    private fun sendVerificationCode(targetAccount: String) {
        if (targetAccount.isEmpty()) {
            AppUtils.showToastMessage(this, getString(StringRes.please_input_your_account))
            return
        }
        // The loading state is cleared again by the matching success or error callback.
        AppUtils.hideKeyboard(mActivity, currentFocus)
        showLoading(true)
        presenter.sendCode(targetAccount)
    }

    private fun verifyCode(account: String, code: String) {
        showLoading(true)
        presenter.checkCode(account, code)
    }

    private fun validateInput(): Boolean {
        AppUtils.hideKeyboard(mActivity, currentFocus)
        val targetAccount = getAccount()
        val code = trim(binding.codeEdit)
        
        // The account is checked before the code, so a missing account shows a toast without
        // marking the code field.
        if (TextUtils.isEmpty(targetAccount)) {
            AppUtils.showToastMessage(mActivity, getString(StringRes.please_input_your_account))
            return false
        }
        
        if (!AppUtils.isValidPasscode(code)) {
            binding.codeLayout.error = getString(StringRes.regist_view_verification_code_prompt_text)
            binding.codeLayout.isErrorEnabled = true
            return false
        }
        return true
    }

    private fun getAccount(): String? {
        return if (TextUtils.isEmpty(account)) {
            trim(binding.accountEdit)
        } else {
            account
        }
    }

    private fun showHelpDialog(account: String?) {
        // A value that isMobileNumber accepts gets the mobile help text; anything else, including
        // an empty account, gets the mail help text.
        val msg = if (isMobileNumber(account)) StringRes.check_code_mobile_help else StringRes.check_code_mail_help
        AppUtils.showIconDialogDefault(
            this,
            msg,
            StringRes.get_it,
            DrawableRes.ic_mail_outline_white
        ) { dialog, action ->
            onHelpDialogClick(dialog, action)
        }
    }

    /**
     * The dialog's button press has no further effect here.
     */
    private fun onHelpDialogClick(dialog: MaterialDialog, action: DialogAction) {
    }

    override fun onDestroy() {
        super.onDestroy()
        // countDownTimer is lateinit, so this depends on initView having run.
        countDownTimer.release()
    }

    /**
     * Called after verification code check success
     */
    override fun onCheckSuccess() {
        showLoading(false)
        // Signal success to the calling activity
        setResult(Activity.RESULT_OK)
        finish()
    }

    /**
     * The countdown starts only after the presenter confirms the send, not when the button is
     * tapped.
     */
    override fun onCodeSentSuccess() {
        showLoading(false)
        countDownTimer.start()
    }

    override fun onCodeSentError(msg: String) {
        showLoading(false)
        if (AppUtils.isActivityAlive(mActivity)) {
            AppUtils.showToastMessage(mActivity, msg)
        }
    }

    override fun onCodeCheckError(msg: String) {
        // The error is shown on the code field instead of as a toast, and nothing is touched if
        // the activity is no longer alive.
        if (AppUtils.isActivityAlive(mActivity)) {
            showLoading(false)
            binding.codeLayout.isErrorEnabled = true
            binding.codeLayout.error = msg
        }
    }
}
