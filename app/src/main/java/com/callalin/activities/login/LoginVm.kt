/*
 * Sends three login-related requests: code verification, Google sign-in and sending a code. Each
 * method builds a request object, enqueues it, and reports the outcome only by posting a Msg to
 * singleLiveData. The Msg carries a string key and, where there is one, the payload or the error
 * text. Verification and code sending also log analytics events on both success and failure.
 * Google sign-in logs none.
 */
package com.callalin.activities.login

import android.text.TextUtils
import app.helper.AnalyticsUtil
import app.helper.AppUtils
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.callalin.activities.base.BaseVM
import com.callalin.entity.SignUpOrSignInfo
import com.callalin.entity.request.LoginWithThirdPartyAccountRequest
import com.callalin.entity.request.SendCodeRequest
import com.callalin.entity.request.UserCheckCodeRequest
import com.callalin.entity.response.ApiResponse
import com.callalin.entity.response.UserInfo
import com.callalin.interfaces.ApiResponseCallback
import network.ApiClient

class LoginVm : BaseVM() {
    /**
     * The request carries device info alongside the account and code. On success the UserInfo is
     * forwarded as is, so it is null when the response or its data is null.
     */
    fun verifyCheckCode(account: String, code: String) {
        ApiClient.getService().loginOrRegByCheckCode(
            UserCheckCodeRequest().also {
                it.account = account
                it.checkCode = code
                it.deviceInfo = AppUtils.getDeviceInfo(app)
            }
        ).enqueue(object : ApiResponseCallback<ApiResponse<UserInfo>>() {
            override fun onSuccess(response: ApiResponse<UserInfo>?) {
                AnalyticsUtil.logEvent("login_success", app)
                singleLiveData.setValue(Msg("check_code_success", response?.data))
            }

            override fun onError(errorCode: Int, errorMesg: String?) {
                AnalyticsUtil.logEvent("check_code_fail", app)
                singleLiveData.setValue(Msg("check_code_error", errorMesg))
            }
        })
    }

    /**
     * A null account still sends the request, with a null id and token. Avatar and nickname are
     * left unset, not sent empty, when Google provides none.
     */
    fun loginWithGoogle(googleSignInAccount: GoogleSignInAccount?) {
        ApiClient.getService().loginWithThirdParty(
            LoginWithThirdPartyAccountRequest().also {
                it.type = "GOOGLE"
                it.thirdPartyId = googleSignInAccount?.id
                it.googleAuthToken = googleSignInAccount?.idToken
                it.deviceInfo = AppUtils.getDeviceInfo(app)
                val avatarUri = googleSignInAccount?.photoUrl
                if (avatarUri != null) {
                    it.avatarUrl = avatarUri.toString()
                }
                val displayName = googleSignInAccount?.displayName
                // TextUtils.isEmpty treats null and an empty string alike, so a null display name
                // is skipped too.
                if (!TextUtils.isEmpty(displayName)) {
                    it.nickName = displayName
                }
            }
        ).enqueue(object : ApiResponseCallback<ApiResponse<SignUpOrSignInfo>>() {
            override fun onSuccess(response: ApiResponse<SignUpOrSignInfo>?) {
                val data = response?.data
                // Only data.user is posted. It is null if the response, its data or the user is
                // absent.
                val user = data?.user
                singleLiveData.setValue(Msg("google_login_success", user))
            }

            override fun onError(errorCode: Int, errorMesg: String) {
                singleLiveData.setValue(Msg("google_login_error", errorMesg))
            }
        })
    }

    /**
     * Only the account is sent. The success Msg carries no payload, so success can be told apart
     * only by its key.
     */
    fun sendCheckCode3(account: String) {
        ApiClient.getService().sendCheckCode(
            SendCodeRequest().also {
                it.account = account
            }
        ).enqueue(object : ApiResponseCallback<ApiResponse<Any>>() {
            override fun onSuccess(response: ApiResponse<Any>?) {
                singleLiveData.setValue(Msg("send_code_success"))
                AnalyticsUtil.logEvent("send_code_success", app)
            }

            override fun onError(errorCode: Int, errorMesg: String?) {
                singleLiveData.setValue(Msg("send_code_error", errorMesg))
                AnalyticsUtil.logEvent("send_code_fail", app)
            }
        })
    }

    companion object {}
}
