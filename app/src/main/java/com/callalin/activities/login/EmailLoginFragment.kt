/*
 * Runs a two-step e-mail sign-in against LoginVm. The send button checks the address and asks for
 * a code; the verify button sends the address and code. Each request puts its button into a
 * loading animation, and every reply arrives as a tagged message from singleLiveData.
 * handleLoginState reverts that button and then reveals the code field, shows an error, or saves
 * the user and finishes the activity with a result.
 */
package com.callalin.activities.login

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.helper.AnalyticsUtil
import app.helper.AppUtils
import app.resources.DrawableRes
import app.resources.LayoutRes
import app.resources.StringRes
import com.callalin.activities.base.BaseVM
import com.callalin.activities.base.BaseVmFragment
import com.callalin.entity.response.UserInfo
import com.callalin.service.InfoInitService
import com.callalin.util.UserHelper
import com.zenvaro.terence.sneaker.databinding.FragmentEmailLoginBinding
import hints.HintManager

/**
 * E-mail sign-in inside LoginDialog: the address gets a code (send_code_*), the code signs in
 * (check_code_*). On success the user is saved and the dialog closes with RESULT_OK and the user
 * under "login_info", as LoginMethodFragment does for Google.
 */
class EmailLoginFragment : BaseVmFragment(), View.OnClickListener {
    private lateinit var mBinding: FragmentEmailLoginBinding
    private lateinit var loginVm: LoginVm

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The generic inflate helper returns a base binding, hence the cast to this layout's
        // binding.
        val localBinding = inflateBinding(inflater, LayoutRes.fragment_email_login, container) as FragmentEmailLoginBinding
        loginVm = obtainViewModel(LoginVm::class.java)
        // The layout's expressions read the view model and this fragment, so both are set before
        // the view is returned.
        localBinding.setVm(loginVm)
        localBinding.setFragment(this)
        mBinding = localBinding
        return mBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The code field appears once a code has been sent.
        mBinding.layoutCode.visibility = View.GONE
        // The verify button is hidden along with the code field until a code has been sent.
        mBinding.btnVerify.visibility = View.GONE
        mBinding.btnSend.setOnClickListener(this)
        mBinding.btnVerify.setOnClickListener(this)
        mBinding.ivBack.setOnClickListener(this)
        mBinding.tvSwitchLogin.setOnClickListener(this)
        mBinding.tvHelp.setOnClickListener(this)
        // Observing with the view's lifecycle removes the observer when the view is destroyed, so
        // replies never touch a dead binding.
        loginVm.singleLiveData.observe(viewLifecycleOwner) { msg -> handleLoginState(msg) }
    }

    private fun handleLoginState(msg: BaseVM.Msg) {
        when (msg.tag) {
            "send_code_success" -> {
                // Ends the loading animation that onClick started on this button.
                mBinding.btnSend.revertAnimation()
                mBinding.layoutCode.visibility = View.VISIBLE
                mBinding.btnVerify.visibility = View.VISIBLE
                AppUtils.showToastMessage(
                    requireContext(),
                    getString(StringRes.code_send_to, AppUtils.maskAccount(accountText()))
                )
            }

            "send_code_error" -> {
                mBinding.btnSend.revertAnimation()
                AppUtils.showToastObject(requireContext(), msg.obj)
            }

            "check_code_success" -> {
                mBinding.btnVerify.revertAnimation()
                // A success without a user carries nothing to save, so the dialog stays open.
                val info = msg.obj as? UserInfo ?: return
                val activity = requireActivity()
                // The user is saved before the result is set, so the code that opened the dialog
                // can rely on it.
                UserHelper.saveUserInfo(activity, info)
                AppUtils.excludeFromRecents(activity)
                HintManager.checkHintsAsync()
                // Starts InfoInitService as the last sign-in step before the result is set.
                activity.startService(Intent(activity, InfoInitService::class.java))
                val intent = Intent()
                intent.putExtra("login_info", info)
                // The result must be set before finish so that it reaches the caller.
                activity.setResult(Activity.RESULT_OK, intent)
                activity.finish()
                AnalyticsUtil.logEvent("login_success", activity)
            }

            "check_code_error" -> {
                mBinding.btnVerify.revertAnimation()
                AppUtils.showToastObject(requireContext(), msg.obj)
            }
        }
    }

    /**
     * Both sending and verifying use this trimmed value, so stray spaces do not fail the format
     * check.
     */
    private fun accountText(): String = mBinding.etAccount.text.toString().trim()

    override fun onClick(v: View?) {
        when (v) {
            mBinding.btnSend -> {
                val account = accountText()
                // An invalid address stops here with a toast, and no request or animation starts.
                if (!AppUtils.isEmail(account)) {
                    AppUtils.showToastMessage(requireContext(), getString(StringRes.email_format_error))
                    return
                }
                mBinding.btnSend.startAnimation()
                loginVm.sendCheckCode3(account)
            }

            mBinding.btnVerify -> {
                val code = mBinding.etCode.text.toString().trim()
                // An empty code shows an error on the field and sends nothing.
                if (code.isEmpty()) {
                    mBinding.layoutCode.error = getString(StringRes.regist_view_verification_code_prompt_text)
                    return
                }
                // Clears an error left by an earlier empty attempt.
                mBinding.layoutCode.error = null
                mBinding.btnVerify.startAnimation()
                // The address is read again here, so an edit after sending is the one that gets
                // verified.
                loginVm.verifyCheckCode(accountText(), code)
            }

            mBinding.tvHelp -> AppUtils.showIconDialogDefault(
                requireActivity(), StringRes.check_code_mail_help, StringRes.get_it, DrawableRes.ic_mail_outline_white
            ) { _, _ -> }

            // Back and "switch login" both pop the back stack, or finish the activity when nothing
            // is left to pop.
            mBinding.ivBack, mBinding.tvSwitchLogin -> AppUtils.popBackStackOrFinish(requireActivity())
        }
    }

    companion object {}
}
