/*
 * Verifies a phone account by text code. The account comes in as an intent extra and fills a
 * locked mobile field; tvSend asks the server to send a code, and tvNext submits the typed code
 * for checking. Three places set tvSend's enabled state, and all of them share isCounting: the
 * text watcher, the countdown's ticks and the countdown's finish. A successful send sets
 * isCounting and starts downCountTask, and a successful check returns RESULT_OK to the caller and
 * closes the screen. initView must run before any listener fires, since they all use binding.
 */
package com.callalin.activities.setting

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import androidx.databinding.DataBindingUtil
import com.zenvaro.terence.sneaker.databinding.ActivityCheckCodeBinding
import com.callalin.activities.base.BaseActivity
import com.callalin.entity.request.SendCodeRequest
import com.callalin.entity.request.UserCheckCodeRequest
import com.callalin.entity.response.ApiResponse
import com.callalin.wiget.VerifyCodeTimer
import app.helper.AppUtils
import network.ApiClient
import app.resources.AnimRes
import app.resources.DrawableRes
import app.resources.LayoutRes
import app.resources.StringRes
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CheckCodeActivity : BaseActivity() {
    private lateinit var binding: ActivityCheckCodeBinding
    /**
     * Started only after the server accepts a send request. Its listener is attached in initView
     * and removed again in onDestroy.
     */
    private val downCountTask: VerifyCodeTimer = VerifyCodeTimer(60000, 1000)
    /**
     * Read from the "account" extra. When it is null or empty, the user only gets a toast and the
     * mobile field stays editable.
     */
    private var account: String? = null
    /**
     * True from a successful send until the countdown finishes. While it is true, the text watcher
     * cannot re-enable tvSend.
     */
    private var isCounting = false

    override fun initData() {
        if (intent != null) {
            account = intent.getStringExtra("account")
        }
    }

    private val textWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(
            charSequence: CharSequence,
            i: Int,
            i1: Int,
            i2: Int,
        ): Unit = Unit

        override fun onTextChanged(
            charSequence: CharSequence,
            i: Int,
            i1: Int,
            i2: Int,
        ): Unit = Unit

        // Enables tvSend only for more than 10 characters while no countdown runs. For example, 11
        // digits with isCounting false enables it, while 10 digits, or any length mid-countdown,
        // disables it and sets the disabled background.
        override fun afterTextChanged(editable: Editable): Unit = with(binding) {
            with(CheckCodeActivity@ this@CheckCodeActivity) {
                if (editable.length > 10 && !isCounting) {
                    tvSend.isEnabled = true
                    tvSend.setBackgroundResource(primaryBackgroundRes)
                } else {
                    tvSend.isEnabled = false
                    tvSend.setBackgroundResource(DrawableRes.background_disabled)
                }
            }
        }
    }

    private val downCountListener: VerifyCodeTimer.DownCountListener = object : VerifyCodeTimer.DownCountListener {
        override fun onTick(millisUntilFinished: Long) {
            binding.apply {
                with(CheckCodeActivity@ this@CheckCodeActivity) {
                    // Every tick forces the disabled state again during the countdown.
                    tvSend.isEnabled = false
                    tvSend.setBackgroundResource(DrawableRes.background_disabled)
                    // Whole seconds left come from integer division, so 59500 ms remaining shows
                    // as 59.
                    tvSend.text = String.format(
                        getString(StringRes.bindphone_reget),
                        (millisUntilFinished / 1000).toString())
                }
            }
        }

        override fun onFinish() {
            binding.apply {
                with(CheckCodeActivity@ this@CheckCodeActivity) {
                    // No text changes here, so the watcher does not fire. The length rule (more
                    // than 10 characters) is therefore applied again directly, and the background
                    // follows the resulting enabled state.
                    isCounting = false
                    tvSend.isEnabled = etMobile.length() > 10
                    tvSend.text = getString(StringRes.regist_view_verification_code_button_text)
                    tvSend.setBackgroundResource(
                        if (tvSend.isEnabled) DrawableRes.background_primary_color
                        else DrawableRes.background_disabled)
                }
            }
        }
    }

    override fun initView() {
        overridePendingTransition(AnimRes.slide_up, AnimRes.do_nothing)
        binding = DataBindingUtil.setContentView<ActivityCheckCodeBinding>(this, LayoutRes.activity_check_code)
        with(binding) {
            setSupportActionBar(toolBar.toolbar)
            supportActionBar!!.title = ""
            toolBar.tvTitle.setText(StringRes.find_password_view_validation_phone_text)
            // The watcher is attached before the setText below. Filling in the account therefore
            // runs afterTextChanged, which enables tvSend when the account is longer than 10
            // characters.
            etMobile.addTextChangedListener(textWatcher)
            downCountTask.setDownCountListener(downCountListener)

            with(CheckCodeActivity@ this@CheckCodeActivity) {
                if (!TextUtils.isEmpty(account)) {
                    etMobile.setText(account)
                    // A supplied account is shown faded and cannot be edited, so the number sent
                    // and checked is the one passed in.
                    etMobile.alpha = 0.5f
                    etMobile.isEnabled = false
                } else {
                    AppUtils.showToastMessage(mActivity, getString(StringRes.empty_mobile))

                }
            }
            setListeners()
        }
    }

    fun setListeners() = with(binding) {
        tvSend.setOnClickListener {
            val mobile = trim(etMobile)
            sendCheckCode2(mobile)
        }

        tvNext.setOnClickListener {
            // Only an empty mobile field or a code rejected by AppUtils.isValidPasscode stops the
            // request, and each shows its own toast.
            if (validateInput()) {
                val mobile = trim(etMobile)
                val checkCode = trim(etCheckCode)
                verifyCode(mobile, checkCode)
            }
        }

        toolBar.ivBack.setOnClickListener { finish() }
        toolBar.tvTitle.setOnClickListener { finish() }
    }

    /**
     * Hides the keyboard and shows loading before the call. The result arrives asynchronously in
     * the enqueued callback, which clears loading on every path.
     */
    private fun sendCheckCode2(mobile: String) {
        AppUtils.hideKeyboard(mActivity, currentFocus)
        showLoading(true)
        val request = SendCodeRequest()
        request.account = mobile
        ApiClient.getService().sendCheckCode(request)
            .enqueue(object : Callback<ApiResponse<*>?> {
                override fun onResponse(
                    call: Call<ApiResponse<*>?>,
                    response: Response<ApiResponse<*>?>,
                ) {
                    // Responses that arrive after the activity has gone away are ignored, so no UI
                    // is touched on a dead screen.
                    if (AppUtils.isActivityAlive(mActivity)) {
                        showLoading(false)
                        // A null body, as for an HTTP error response, is reported as a poor
                        // network. A parsed body that is not a success shows the server's own
                        // message.
                        if (response.body() != null) {
                            if (response.body()!!.isSuccess) {
                                // isCounting is set before the timer starts, so the watcher keeps
                                // tvSend disabled for the whole countdown.
                                isCounting = true
                                downCountTask.start()
                            } else {
                                AppUtils.showToastMessage(this@CheckCodeActivity,
                                    response.body()!!.getMsg())
                            }
                        } else {
                            AppUtils.showToastMessage(this@CheckCodeActivity,
                                getString(StringRes.network_not_good))
                        }
                    }
                }

                // Transport failures hide the loading indicator and show the poor-network toast.
                override fun onFailure(call: Call<ApiResponse<*>?>, t: Throwable) {
                    showLoading(false)
                    AppUtils.showToastMessage(mActivity, getString(StringRes.network_not_good))
                }
            })
    }

    private fun verifyCode(mobile: String, checkCode: String) {
        showLoading(true)
        val request = UserCheckCodeRequest()
        request.account = mobile
        request.checkCode = checkCode
        ApiClient.getService().checkCode(request)
            .enqueue(object : Callback<ApiResponse<*>?> {
                override fun onResponse(
                    call: Call<ApiResponse<*>?>,
                    response: Response<ApiResponse<*>?>,
                ) {
                    if (AppUtils.isActivityAlive(mActivity)) {
                        showLoading(false)
                        if (response.body() != null) {
                            if (response.body()!!.isSuccess) {
                                // Success hands RESULT_OK back to the launching screen and closes
                                // this one. Failures leave the screen open for another try.
                                setResult(RESULT_OK)
                                finish()
                            } else {
                                AppUtils.showToastMessage(this@CheckCodeActivity,
                                    response.body()!!.getMsg())
                            }
                        } else {
                            AppUtils.showToastMessage(this@CheckCodeActivity,
                                getString(StringRes.network_not_good))
                        }
                    }
                }

                override fun onFailure(call: Call<ApiResponse<*>?>, t: Throwable) {
                    showLoading(false)
                    AppUtils.showToastMessage(mActivity, getString(StringRes.network_not_good))
                }
            })
    }

    private val primaryBackgroundRes: Int
        get() = DrawableRes.background_primary_color

    /**
     * Returns false at the first failed check, after showing its toast. Here the mobile field is
     * only checked for being empty, not for length.
     */
    private fun validateInput(): Boolean {
        val mobile = trim(binding.etMobile)
        val checkCode = trim(binding.etCheckCode)
        if (TextUtils.isEmpty(mobile)) {
            AppUtils.showToastMessage(this,
                getString(StringRes.regist_view_phone_error_prompt_text))
            return false
        }
        if (!AppUtils.isValidPasscode(checkCode)) {
            AppUtils.showToastMessage(this,
                getString(StringRes.regist_view_verification_code_prompt_text))
            return false
        }
        return true
    }

    override fun recycleData() {}
    override fun onDestroy() {
        super.onDestroy()
        // Cancelling the countdown and clearing its listener keep any pending tick or finish away
        // from the destroyed views.
        downCountTask.cancel()
        downCountTask.setDownCountListener(null)
    }
}
