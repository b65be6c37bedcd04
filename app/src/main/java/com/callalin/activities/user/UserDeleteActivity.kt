/*
 * Deletes the user's account after confirming a verification code. On creation, the screen leaves
 * at once if no user info is stored. Otherwise it shows the masked account, asks the view model to
 * send a code, and disables the resend text. The view model reports through singleLiveData using
 * string tags, which onStateChanged turns into UI changes. A passed check triggers deletion, opens
 * LoginActivity and finishes every activity on the stack. The binding receives this activity, and
 * submitDelete, disableSendButton and showCheckCodeHelp are public.
 */
package com.callalin.activities.user

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import app.helper.ActivityStack
import app.helper.AppUtils
import app.resources.DrawableRes
import app.resources.LayoutRes
import app.resources.StringRes
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.zenvaro.terence.sneaker.databinding.ActivityAccountDeleteBinding
import com.callalin.activities.base.BaseVM
import com.callalin.activities.base.BaseVmActivity
import com.callalin.activities.login.LoginActivity
import com.callalin.interfaces.TextWatcherAdapter
import com.callalin.util.UserHelper
import com.callalin.wiget.VerifyCodeTimer

class UserDeleteActivity: BaseVmActivity() {

    private lateinit var binding: ActivityAccountDeleteBinding

    private var timer: VerifyCodeTimer? = null

    private lateinit var viewModel: UserDeleteVm

    override fun onBackPressed() {
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = bindLayout(this, LayoutRes.activity_account_delete) as ActivityAccountDeleteBinding
        binding.setActivity(this@UserDeleteActivity)
        viewModel = obtainViewModel(UserDeleteVm::class.java)
        // With no stored user, finish and return skip the watcher, the timer and the automatic
        // code request.
        if (UserHelper.getUserInfo(this) == null) {
            finish()
            return
        }

        val account: String? = UserHelper.getUserInfo(this)?.account
        // A null or empty account leaves tvHint with its layout text.
        if (!TextUtils.isEmpty(account)) {
            binding.tvHint.text = getString(StringRes.code_send_to, AppUtils.maskAccount(account))
        }

        binding.etCode.addTextChangedListener(object : TextWatcherAdapter() {
            override fun onTextChanged(text: CharSequence?, st: Int, beforeCount: Int, afterCount: Int) {
                binding.btnSubmit.isEnabled = !(text == null || text.isEmpty())
            }
        })

        timer = VerifyCodeTimer(binding.tvSubtitle, 60000, 1000)
        // Despite its name, this call also requests the first code, so a code is sent as soon as
        // the screen opens.
        disableSendButton()
        viewModel.singleLiveData.observe(this) { vmMsg ->
            onStateChanged(vmMsg)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        timer?.release()
    }

    /**
     * Tags other than the four handled here are ignored.
     */
    private fun onStateChanged(msg: BaseVM.Msg) {
        when {
            "check_success" == msg.tag -> {
                binding.btnSubmit.revertAnimation()
                binding.btnSubmit.isEnabled = true
                // The success toast and navigation follow directly in this branch, without waiting
                // on any other message.
                viewModel.deleteAccount()
                AppUtils.showToastMessage(this, getString(StringRes.delete_account_success))
                // LoginActivity is started before finishAll is called.
                startActivity(Intent(this, LoginActivity::class.java))
                ActivityStack.finishAll()
            }

            "check_fail" == msg.tag -> {
                binding.btnSubmit.revertAnimation()
                binding.btnSubmit.isEnabled = true
                AppUtils.showToastObject(this, msg.obj)
            }

            "send_fail" == msg.tag -> {
                // Re-enabling tvSubtitle after a failed send lets the user request a code again.
                binding.tvSubtitle.isEnabled = true
                AppUtils.showToastObject(this, msg.obj)
            }

            "send_success" == msg.tag -> {
                timer?.start()
                binding.tvSubtitle.isEnabled = true
            }
        }
    }

    private fun ignoreDialogAction(dialog: MaterialDialog, action: DialogAction) {

    }

    fun submitDelete() {
        // The button stays disabled and animated until check_success or check_fail reverts it in
        // onStateChanged.
        binding.btnSubmit.isEnabled = false
        binding.btnSubmit.startAnimation()
        viewModel.checkDeleteCode(binding.etCode.text.toString())
    }

    fun disableSendButton() {
        viewModel.sendDeleteCode()
        binding.tvSubtitle.isEnabled = false
    }

    fun showCheckCodeHelp() {
        val account = UserHelper.getUserInfo(this)?.account
        // The email help is shown when the stored account is an email; any other or missing
        // account gets the mobile help.
        AppUtils.showIconDialogDefault(this,
            if (AppUtils.isEmail(account)) StringRes.check_code_mail_help else StringRes.check_code_mobile_help,
            StringRes.get_it,
            DrawableRes.ic_mail_outline_white) { dialog, action ->
            ignoreDialogAction(dialog, action)
        }
    }
}
