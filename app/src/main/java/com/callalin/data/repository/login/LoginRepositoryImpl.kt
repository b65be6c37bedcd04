/*
 * Implements the login repository by turning each asynchronous server call into a cold Flow that
 * emits one Result. Each method builds a request object, enqueues it through ApiClient's service,
 * and passes the callback's outcome into the callbackFlow channel with trySend. A success whose
 * payload is missing is reported as a failure, so collectors only need to check the Result.
 * Nothing is sent until the flow is collected, and each collection sends a new request.
 */
package com.callalin.data.repository.login

import android.content.Context
import android.text.TextUtils
import app.helper.AnalyticsUtil
import app.helper.AppUtils
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.callalin.entity.SignUpOrSignInfo
import com.callalin.entity.request.LoginWithThirdPartyAccountRequest
import com.callalin.entity.request.SendCodeRequest
import com.callalin.entity.request.UserCheckCodeRequest
import com.callalin.entity.response.ApiResponse
import com.callalin.entity.response.UserInfo
import com.callalin.interfaces.ApiResponseCallback
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import network.ApiClient

class LoginRepositoryImpl(private val context: Context):LoginRepository {

    override fun checkCode(
        account:String,
        code:String
    ): Flow<Result<UserInfo>> {
        // The awaitClose at the end keeps the producer suspended after its single emission, so the
        // flow only ends when the collector cancels; a collector that wants to finish must stop
        // after the first value, for example with first().
        return callbackFlow {
            val requestBody=UserCheckCodeRequest().apply {
                this.account=account
                checkCode=code
                deviceInfo= AppUtils.getDeviceInfo(context)
            }
            ApiClient.getService().loginOrRegByCheckCode(requestBody)
                .enqueue(object :ApiResponseCallback<ApiResponse<UserInfo>>(){
                    override fun onSuccess(data: ApiResponse<UserInfo>?) {
                        // The success event is logged before the payload check, so it is recorded
                        // even when a failure Result follows.
                        AnalyticsUtil.logEvent("login_success",context)
                        val userInfo=data?.data
                        if (userInfo!=null){
                            trySend(Result.success(userInfo))
                        }else{
                            // An empty body on a successful call still becomes a failure that
                            // carries this message.
                            trySend(Result.failure(Exception("User info is null")))
                        }

                    }

                    override fun onError(code: Int, msg: String?) {
                        AnalyticsUtil.logEvent("check_code_fail",context)
                        // The numeric error code is dropped; only the message, or the fallback
                        // text when it is null, reaches the collector.
                        trySend(Result.failure(Exception(msg ?: "Unknown error")))
                    }
                })
            awaitClose { }
        }

    }

    override fun sendCode(account:String): Flow<Result<Unit>> {
        return callbackFlow {
            val requestBody=SendCodeRequest().apply {
                this.account=account
            }
            ApiClient.getService().sendCheckCode(requestBody)
                .enqueue(object :ApiResponseCallback<ApiResponse<*>>(){
                    override fun onSuccess(data: ApiResponse<*>?) {
                        AnalyticsUtil.logEvent("send_code_success",context)
                        // Any body, including a null one, counts as success, because the response
                        // content is never inspected.
                        trySend(Result.success(Unit))
                    }

                    override fun onError(code: Int, msg: String?) {
                        AnalyticsUtil.logEvent("send_code_fail",context)
                        trySend(Result.failure(Exception(msg ?: "Unknown error")))
                    }
                })
            awaitClose { }
        }
    }

    override fun loginWithThirdParty(account:GoogleSignInAccount?): Flow<Result<UserInfo>> {
        return callbackFlow {
            val requestBody=LoginWithThirdPartyAccountRequest().apply {
                this.type="GOOGLE"
                // With a null account, the id and token are both null, yet the request is still
                // sent.
                this.thirdPartyId=account?.id
                this.googleAuthToken=account?.idToken
                this.deviceInfo=AppUtils.getDeviceInfo(context)

                val avatarUri=account?.photoUrl //非必传
                avatarUri?.let {
                    this.avatarUrl=avatarUri.toString()
                }

                val displayName:String?=account?.displayName
                // isEmpty is true for both null and "", so a blank display name leaves nickName
                // unset.
                if (!TextUtils.isEmpty(displayName)){
                    this.nickName=displayName
                }
            }
            ApiClient.getService().loginWithThirdParty(requestBody)
                .enqueue(object :ApiResponseCallback<ApiResponse<SignUpOrSignInfo>>(){
                    override fun onSuccess(data: ApiResponse<SignUpOrSignInfo>?) {
                       // The user is nested inside SignUpOrSignInfo, and a null at either level
                       // yields the failure below.
                       val user=data?.data?.user
                        if (user!=null){
                            trySend(Result.success(user))
                        }else{
                            trySend(Result.failure(Exception("User info is null")))
                        }
                    }

                    // Unlike the other methods, this error path logs no analytics event and passes
                    // the message through without a fallback.
                    override fun onError(code: Int, errorMesg: String) {
                        trySend(Result.failure(Exception(errorMesg)))
                    }
                })
            awaitClose { }
        }
    }
}
