/*
 * Lets the user choose email or Google sign-in. Choosing email pushes EmailLoginFragment into the
 * host's mainFragment container. Choosing Google shows progress and starts third-party login
 * through the account helper with loginCallback. The Google account is then handed to
 * LoginVm.loginWithGoogle, whose outcome comes back as a tagged Msg on singleLiveData and is
 * handled in handleLoginState. On success the user info is saved, follow-up work is started, and
 * the host activity finishes with RESULT_OK and the UserInfo under "login_info".
 */
package com.callalin.activities.login

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.account.AccountHelperProvider
import app.account.LoginPlatform
import app.account.ThirdPartyLoginCallback
import app.helper.AnalyticsUtil
import app.helper.AppUtils
import hints.HintManager
import app.resources.LayoutRes
import app.resources.ViewIds
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.zenvaro.terence.sneaker.databinding.FragmentChooseLoginMethodBinding
import com.callalin.activities.base.BaseVM
import com.callalin.activities.base.BaseVmFragment
import com.callalin.application.SneakerApplication
import com.callalin.entity.response.UserInfo
import com.callalin.service.InfoInitService
import com.callalin.util.UserHelper
import app.account.IAccountHelper

class LoginMethodFragment : BaseVmFragment(), View.OnClickListener {
    /**
     * This is the object returned by AccountHelperProvider.getInstance(), which LoginDialog also
     * calls when passing on activity results.
     */
    private val accountHelper: IAccountHelper = AccountHelperProvider.getInstance()

    private lateinit var mBinding: FragmentChooseLoginMethodBinding
    /**
     * Both lateinit fields are set in onCreateView. onClick and the observer rely on them being
     * set first.
     */
    private lateinit var loginVm: LoginVm

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val localBinding = inflateBinding(
            inflater, LayoutRes.fragment_choose_login_method, container
        ) as FragmentChooseLoginMethodBinding
        loginVm = obtainViewModel(LoginVm::class.java)
        // The view model and fragment are bound into the layout so its data-binding expressions
        // can use them.
        localBinding.setVm(loginVm)
        localBinding.setFragment(this)
        mBinding = localBinding
        return mBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mBinding.mailSignUp.setOnClickListener(this)
        mBinding.googleSignUp.setOnClickListener(this)
        // The observer is tied to viewLifecycleOwner, so it is removed when the view is destroyed
        // and is not added twice when the view is recreated.
        observeLoginState()
    }

    private fun observeLoginState() {
        loginVm.singleLiveData.observe(viewLifecycleOwner) { msg ->
            handleLoginState(msg)
        }
    }

    private fun handleLoginState(msg: BaseVM.Msg) {
        // Progress is hidden for every message, including tags that are not matched below.
        showProgress(false)
        when (msg.tag) {
            "google_login_success" -> {
                // For this message the payload must be a UserInfo. Any other payload is ignored.
                val info = msg.obj as? UserInfo ?: return
                UserHelper.saveUserInfo(activity, info)
                AppUtils.excludeFromRecents(activity)
                HintManager.checkHintsAsync()
                // If the fragment is no longer attached, activity is null and no service is
                // started.
                activity?.let { it.startService(Intent(it, InfoInitService::class.java)) }
                //结束登录页面
                val intent = Intent()
                intent.putExtra("login_info", info)
                // The result is set before finish so the caller receives RESULT_OK together with
                // the "login_info" extra.
                activity?.setResult(Activity.RESULT_OK, intent)
                activity?.finish()
                AnalyticsUtil.logEvent("login_success", activity)
                AppUtils.logTagged("EmailLoginFragment", "login success")
            }

            "error" -> {
                // The application context is used, so this toast does not depend on the fragment
                // still being attached.
                val context = SneakerApplication.instance
                // For the "error" and "google_login_error" tags, msg.obj must be a String, because
                // the cast is not checked.
                AppUtils.showToastMessage(context, msg.obj as String)
            }

            "google_login_error" -> AppUtils.showToastMessage(activity, msg.obj as String)
        }
    }

    override fun onClick(v: View?) {
        if (v == mBinding.mailSignUp) {
            AppUtils.pushFragmentAnimated(
                ViewIds.mainFragment,
                requireActivity(),
                EmailLoginFragment(),
                EmailLoginFragment::class.simpleName
            )
        } else if (v == mBinding.googleSignUp) {
            // Progress stays visible until a Msg arrives or the callback reports an error or
            // completion.
            showProgress(true)
            accountHelper.startThirdPartyLogin(requireActivity(), LoginPlatform.GOOGLE, false, loginCallback)
        }
    }

    private inner class LoginResultCallback : ThirdPartyLoginCallback {
        override fun onStart() {
            showProgress(true)
        }

        /**
         * Only whether an ID token is present is logged. The account, which may be null, is passed
         * on unchanged to the view model.
         */
        override fun onGoogleSuccess(account: GoogleSignInAccount?) {
            // 不在日志中输出令牌内容
            AppUtils.logTagged("LoginMethodFragment", "token received: " + (account?.idToken != null))
            loginVm.loginWithGoogle(account)
        }

        override fun onError(message: String?) {
            // A failed sign-in hides progress here directly, since no Msg will follow through
            // singleLiveData.
            showProgress(false)
            AppUtils.showToastMessage(requireContext(), message!!)
        }

        override fun onComplete() {
            showProgress(false)
        }
    }

    /**
     * This is created during construction, so it already exists before onClick can pass it to
     * startThirdPartyLogin.
     */
    private val loginCallback = LoginResultCallback()

    companion object {}
}
