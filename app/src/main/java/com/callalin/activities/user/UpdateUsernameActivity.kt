/*
 * Changes the account identifier in two steps: request a verification code for the new account,
 * then submit the new account together with the code. validateInput gates both the send and submit
 * buttons. Text watchers enable each button only while its field has text. A successful code
 * request starts the timer built on btnSend. A successful update stores the new account through
 * UserHelper, asks the user to log in with it, returns RESULT_OK and finishes. Every network
 * callback checks that the activity is still alive before touching views.
 */
package com.callalin.activities.user

import android.app.Activity
import android.text.Editable
import android.text.TextUtils
import android.view.View
import androidx.databinding.DataBindingUtil
import app.helper.AnalyticsUtil
import app.helper.AppUtils
import app.resources.DrawableRes
import app.resources.LayoutRes
import app.resources.StringRes
import com.zenvaro.terence.sneaker.databinding.ActivityUsernameUpdateBinding
import com.callalin.activities.base.BaseActivity
import com.callalin.entity.request.SendCodeRequest
import com.callalin.entity.request.UpdateAccountRequest
import com.callalin.entity.response.ApiResponse
import com.callalin.interfaces.ApiResponseCallback
import com.callalin.interfaces.TextWatcherAdapter
import com.callalin.util.UserHelper
import com.callalin.wiget.VerifyCodeTimer
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class UpdateUsernameActivity : BaseActivity() {

    /**
     * Created in initView and started only after the server accepts a code request. It is
     * nullable, so both callbacks and onDestroy reach it with ?.
     */
    var timer: VerifyCodeTimer? = null
    private lateinit var binding : ActivityUsernameUpdateBinding

    /**
     * Both fields are read again when OK is tapped, so the request carries whatever the fields
     * hold at that moment.
     */
    private fun submitUsername() {
        val account: String = trim(binding.etNewAccount)
        val checkCode: String = trim(binding.etCode)
        val request = UpdateAccountRequest()
        request.checkCode = checkCode
        request.newAccount = account
        // Every callback path below calls revertAnimation() on btnOk to pair with this call.
        binding.btnOk.startAnimation()
        network.ApiClient.getService().updateAccount(request).enqueue(object : ApiResponseCallback<ApiResponse<*>>() {
            override fun onError(errorCode: Int, errorMesg: String) {
                // The response can arrive after the screen has gone away. In that case no view is
                // touched and the button animation is not reverted.
                if (AppUtils.isActivityAlive(mActivity)) {
                    binding.btnOk.revertAnimation()
                    AnalyticsUtil.logEvent("check_code_fail", mActivity)
                    AppUtils.showToastMessage(mActivity, errorMesg)
                }
            }

            override fun onSuccess(response: ApiResponse<*>?) {
                if (AppUtils.isActivityAlive(mActivity)) {
                    binding.btnOk.revertAnimation()
                    // account is the local value captured before the request was sent, not a fresh
                    // read of the field.
                    UserHelper.updateAccount(mActivity, account)
                    AppUtils.showToastRes(mActivity,
                        StringRes.please_login_with_new_account)
                    setResult(Activity.RESULT_OK)
                    finish()
                }
            }
        })
    }

    /**
     * Returns false in four cases. An empty account is rejected with no message. An account equal
     * to the stored one is rejected with a toast. If the stored account is a valid phone number,
     * the new one must also be a phone number. If the stored account is an email, the new one must
     * also be an email.
     */
    private fun validateInput(): Boolean {
        val account: String = trim(binding.etNewAccount)
        if (TextUtils.isEmpty(account)) return false
        val oldAccount: String? = UserHelper.getAccount2(this)
        if (TextUtils.equals(account, oldAccount)) {
            AppUtils.showToastRes(mActivity, StringRes.please_input_new_account)
            return false
        }
        // 用户是手机注册，却输入邮箱
        if (AppUtils.isValidPhone(oldAccount) && !AppUtils.isValidPhone(account)) {
            AppUtils.showToastRes(mActivity, StringRes.please_input_phone_number)
            return false
        }
        // 用户是邮箱注册，却输入手机号
        if (AppUtils.isEmail(oldAccount) && !AppUtils.isEmail(account)) {
            AppUtils.showToastRes(mActivity, StringRes.please_input_email)
            return false
        }
        return true
    }

    private fun onBackClick(view: View) {
        finish()
    }

    private fun onSendCodeClick(view: View) {
        if (validateInput()) {
            val account: String = trim(binding.etNewAccount)
            sendCheckCode4(account)
        }
    }

    /**
     * Submitting needs the same checks as sending a code, plus a non-empty code. An empty code
     * makes the tap do nothing.
     */
    private fun onSubmitClick(view: View) {
        if (!validateInput()) return
        val newCode: String = trim(binding.etCode)
        if (!TextUtils.isEmpty(newCode)) {
            submitUsername()
        }
    }

    private fun onHelpClick(view: View) {
        showHelpDialog()
    }

    /**
     * This uses a plain Retrofit Callback, so transport failures and HTTP responses are each
     * handled here.
     */
    private fun sendCheckCode4(account: String?) {
        AppUtils.hideKeyboard(this, currentFocus)
        binding.btnSend.startAnimation()
        val request = SendCodeRequest()
        request.account = account
        network.ApiClient.getService().sendCheckCode(request).enqueue(object : Callback<ApiResponse<*>> {

            override fun onFailure(call: Call<ApiResponse<*>>, t: Throwable) {
                if (AppUtils.isActivityAlive(mActivity)) {
                    binding.btnSend.revertAnimation()
                    AnalyticsUtil.logEvent("check_code_fail", mActivity)
                    AppUtils.showToastMessage(mActivity,
                        getString(StringRes.network_not_good))
                }
            }

            override fun onResponse(call: Call<ApiResponse<*>>, response: Response<ApiResponse<*>>) {
                if (AppUtils.isActivityAlive(mActivity)) {
                    binding.btnSend.revertAnimation()
                    // Success needs a non-null body whose isSuccess is true. The early return
                    // skips the failure logging and toasts below.
                    if (null != response.body() && response.body()!!
                            .isSuccess) {
                        timer?.start()
                        return
                    }
                    AnalyticsUtil.logEvent("check_code_fail", mActivity)
                    // Retrofit gives a null body for non-2xx responses, so that case falls back to
                    // the generic network message instead of the server's msg.
                    if (response.body() == null) {
                        AppUtils.showToastMessage(mActivity,
                            getString(StringRes.network_not_good))
                    } else {
                        AppUtils.showToastMessage(mActivity,
                            response.body()!!.msg)
                    }
                }
            }
        })
    }

    private fun showHelpDialog() {
        val input: String = trim(binding.etNewAccount)
        // The help text depends on the typed account, or on the stored account when the field is
        // empty. An email shows the mail help, anything else shows the mobile help.
        val oldAccount: String? = if (TextUtils.isEmpty(input)) UserHelper.getAccount2(
            this) else input
        AppUtils.showIconDialogDefault(this,
            if (AppUtils.isEmail(oldAccount)) StringRes.check_code_mail_help else StringRes.check_code_mobile_help,
            StringRes.get_it,
            DrawableRes.ic_mail_outline_white,
            null)
    }

    fun bindListeners() {
        binding.ivBack.setOnClickListener { v: View -> onBackClick(v) }
        binding.btnSend.setOnClickListener { v: View -> onSendCodeClick(v) }
        binding.btnOk.setOnClickListener { v: View -> onSubmitClick(v) }
        binding.tvHelp.setOnClickListener { v: View -> onHelpClick(v) }
    }

    override fun initView() {
        // The binding must exist before the timer and listeners are created, because both read
        // views from it.
        binding = DataBindingUtil.setContentView(this, LayoutRes.activity_username_update)
        timer = VerifyCodeTimer(binding.btnSend, 60000, 1000)
        binding.etNewAccount.addTextChangedListener(object: TextWatcherAdapter(){
            override fun afterTextChanged(s: Editable) {
                super.afterTextChanged(s)
                binding.btnSend.isEnabled = s.length > 0
            }
        })
        binding.etCode.addTextChangedListener(object: TextWatcherAdapter(){
            override fun afterTextChanged(s: Editable) {
                super.afterTextChanged(s)
                binding.btnOk.isEnabled = s.length > 0
            }
        })
        bindListeners()
    }

    override fun initData() {

    }

    override fun recycleData() {

    }

    /**
     * The timer is cancelled so it stops after the screen is destroyed.
     */
    override fun onDestroy() {
        timer?.cancel()
        super.onDestroy()
    }
}
