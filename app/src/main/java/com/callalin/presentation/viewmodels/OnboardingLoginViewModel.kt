/*
 * Holds the login screen's state as Compose values and runs the email-code and Google sign-in
 * flows against loginRepository. sendCode toggles codeSending and codeSent, while loginWithEmail
 * and the Google path set loading and, on success, store the returned user through
 * handleLoginSuccess and raise loggedIn. The Google path goes through accountHelper, whose
 * callbacks to accountBindListener drive loading and errors; the host must forward activity
 * results through onActivityResult. Once loggedIn is observed, completeLogin reads the saved user
 * back and starts post-login work.
 */
package com.callalin.presentation.viewmodels

import app.account.AccountHelperProvider
import app.account.IAccountHelper
import app.account.LoginPlatform
import app.account.ThirdPartyLoginCallback
import analytics.AnalyticsTracker
import android.content.Context
import android.content.Intent
import androidx.compose.runtime.mutableStateOf
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.callalin.application.SneakerApplication
import com.callalin.data.repository.login.LoginRepository
import com.callalin.entity.response.UserInfo
import com.callalin.service.InfoInitService
import com.callalin.util.UserHelper
import app.helper.AnalyticsUtil
import app.helper.AppUtils
import hints.HintManager
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class OnboardingLoginViewModel(
    private val loginRepository: LoginRepository
) : ViewModel() {

    /**
     * Compose state holders: a composable that reads them through the getters recomposes when a
     * setter changes them.
     */
    private val loading = mutableStateOf(false)
    private val codeSending = mutableStateOf(false)
    private val codeSent = mutableStateOf(false)
    private val errorMessage = mutableStateOf<String?>(null)
    private val loggedIn = mutableStateOf(false)
    private val thirdPartyPending = mutableStateOf(false)
    private val accountHelper: IAccountHelper = AccountHelperProvider.getInstance()

    fun clearErrorMessage() {
        errorMessage.value = null
    }

    /**
     * Does nothing, and never calls onComplete, when no user is stored. Otherwise it saves the
     * user again, starts the hint check and InfoInitService, logs the event and clears loggedIn
     * before handing control back.
     */
    fun completeLogin(context: Context, onComplete: () -> Unit) {
        val userInfo = UserHelper.getUserInfo(context)
        if (userInfo != null) {
            UserHelper.saveUserInfo(context, userInfo)
            HintManager.checkHintsAsync()
            context.startService(Intent(context, InfoInitService::class.java))
            AnalyticsUtil.logEvent("login_success", context)
            setLoggedIn(false)
            onComplete()
        }
    }

    fun getErrorMessage(): String? = errorMessage.value

    fun hideThirdPartyPrompt() {
        setThirdPartyPending(false)
    }

    fun isCodeSending(): Boolean = codeSending.value

    fun isCodeSent(): Boolean = codeSent.value

    fun isLoading(): Boolean = loading.value

    fun isLoggedIn(): Boolean = loggedIn.value

    fun isThirdPartyPending(): Boolean = thirdPartyPending.value

    fun loginWithEmail(
        account: String,
        code: String
    ) {
        setLoading(true)
        // checkCode emits Result values. A failed Result and an exception thrown by the flow both
        // end loading and surface the message, but only the failed Result is logged to analytics.
        loginRepository.checkCode(account, code)
            .onEach { result ->
                result.fold(
                    onSuccess = { userInfo ->
                        AnalyticsTracker.trackEvent("onboarding_login_email_login_success")
                        handleLoginSuccess(userInfo)
                    },
                    onFailure = { throwable ->
                        setLoading(false)
                        AnalyticsTracker.logEvent(
                            "onboarding_login_email_login_failed",
                            "error_message",
                            throwable.message.orEmpty(),
                        )
                        setErrorMessage(throwable.message)
                    }
                )
            }
            .catch {
                setLoading(false)
                setErrorMessage(it.message)
            }
            .launchIn(viewModelScope)
    }

    /**
     * Shared by the email and Google paths. It saves the user with the application context, and
     * completeLogin reads that user back later.
     */
    private fun handleLoginSuccess(userInfo: UserInfo) {
        UserHelper.saveUserInfo(SneakerApplication.instance, userInfo)
        setLoading(false)
        setLoggedIn(true)
    }

    private fun loginWithThirdParty(account: GoogleSignInAccount) {
        // Loading was already set to true by startGoogleLogin or the listener's onStart, so this
        // flow only clears it, on success or failure.
        loginRepository.loginWithThirdParty(account)
            .onEach { result ->
                result.fold(
                    onSuccess = { userInfo ->
                        AnalyticsTracker.trackEvent("onboarding_login_sneaker_login_success")
                        handleLoginSuccess(userInfo)
                    },
                    onFailure = { throwable ->
                        setLoading(false)
                        setErrorMessage(throwable.message)
                        AppUtils.logTagged("OnboardingLoginViewModel", "loginWithThirdParty: $throwable")
                        AnalyticsTracker.logEvent(
                            "onboarding_login_google_login_failed",
                            "error_message",
                            throwable.message.orEmpty(),
                        )
                    }
                )
            }
            .catch {
                setLoading(false)
                setErrorMessage(it.message)
            }
            .launchIn(viewModelScope)
    }

    /**
     * Passes the result straight to accountHelper, which received accountBindListener in
     * startGoogleLogin.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        accountHelper.onActivityResult(requestCode, resultCode, data)
    }

    fun resetCodeSent() {
        setCodeSent(false)
    }

    fun sendCode(account: String) {
        // Clears codeSent before the request, so any sent state left from an earlier request is
        // dropped while the new send is in flight.
        setCodeSending(true)
        setCodeSent(false)
        loginRepository.sendCode(account)
            .onEach { result ->
                result.fold(
                    onSuccess = {
                        AnalyticsTracker.trackEvent("onboarding_login_send_code_success")
                        setCodeSending(false)
                        setCodeSent(true)
                    },
                    onFailure = { throwable ->
                        setCodeSending(false)
                        setCodeSent(false)
                        setErrorMessage(throwable.message)
                        AnalyticsTracker.logEvent(
                            "onboarding_login_send_code_failed",
                            "error_message",
                            throwable.message.orEmpty(),
                        )
                    }
                )
            }
            .catch {
                // An exception from the flow resets both flags as a failed Result does, but is not
                // logged to analytics.
                setCodeSending(false)
                setCodeSent(false)
                setErrorMessage(it.message)
            }
            .launchIn(viewModelScope)
    }

    /**
     * Receives third-party login events from accountHelper. Google success hands off to
     * loginWithThirdParty. onWxAuthorizeSuccess does nothing, and only LoginPlatform.GOOGLE is
     * started here.
     */
    private val accountBindListener = object : ThirdPartyLoginCallback {
        // Clears loading only; neither loggedIn nor the error message is touched.
        override fun onComplete() {
            setLoading(false)
        }

        override fun onError(message: String?) {
            setLoading(false)
            setErrorMessage(message)
            AnalyticsTracker.logEvent(
                "onboarding_login_google_login_failed",
                "error_message",
                message.orEmpty(),
            )
        }

        // The Google account serves only as a credential here; loggedIn is set only after the
        // repository exchange in loginWithThirdParty succeeds.
        override fun onGoogleSuccess(account: GoogleSignInAccount) {
            AnalyticsTracker.trackEvent("onboarding_login_google_login_success")
            loginWithThirdParty(account)
        }

        override fun onStart() {
            setLoading(true)
        }

        override fun onWxAuthorizeSuccess(code: String?) {
        }
    }

    fun showThirdPartyPrompt() {
        setThirdPartyPending(true)
    }

    fun startGoogleLogin(activity: FragmentActivity) {
        // Loading is raised before the helper is called so the screen shows progress right away;
        // the listener's callbacks later clear it.
        setLoading(true)
        accountHelper.startThirdPartyLogin(activity, LoginPlatform.GOOGLE, false, accountBindListener)
    }

    private fun setCodeSending(value: Boolean) {
        codeSending.value = value
    }

    private fun setCodeSent(value: Boolean) {
        codeSent.value = value
    }

    private fun setErrorMessage(value: String?) {
        errorMessage.value = value
    }

    private fun setLoading(value: Boolean) {
        loading.value = value
    }

    private fun setLoggedIn(value: Boolean) {
        loggedIn.value = value
    }

    private fun setThirdPartyPending(value: Boolean) {
        thirdPartyPending.value = value
    }

    companion object {}
}
