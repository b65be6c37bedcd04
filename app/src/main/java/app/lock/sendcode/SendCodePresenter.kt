/*
 * Sends a verification code to an account and checks a code the user typed, each through an
 * asynchronous Retrofit call whose outcome goes back to the view. Both methods follow one pattern:
 * a body whose success flag is set reaches that method's success callback, while a missing body or
 * a transport failure reports the network error string through onCodeCheckError. A body whose flag
 * is false passes its own msg to that same callback instead.
 */
package app.lock.sendcode

import android.content.Context
import app.resources.StringRes
import com.callalin.entity.request.SendCodeRequest
import com.callalin.entity.request.UserCheckCodeRequest
import com.callalin.entity.response.ApiResponse
import com.callalin.lock.presenter.ISendCodePresenter
import com.callalin.lock.presenter.ISendCodeView
import network.ApiClient
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SendCodePresenter(iSendCodeView: ISendCodeView, context: Context) : ISendCodePresenter {
    private val view: ISendCodeView = iSendCodeView
    /**
     * The application context is kept instead of the one passed in, so callbacks still pending
     * after a screen closes do not hold that screen; it is used only to load the error string.
     */
    private val context: Context = context.applicationContext
    override fun checkCode(account: String, code: String) {
        val request: UserCheckCodeRequest = UserCheckCodeRequest()
        request.account = account
        request.checkCode = code
        network.ApiClient.getService().checkCode(request).enqueue(object : Callback<ApiResponse<*>> {
            override fun onResponse(call: Call<ApiResponse<*>>, response: Response<ApiResponse<*>>) {
                // Retrofit leaves body null for non-2xx HTTP statuses, so that case is shown like
                // a lost connection rather than a server refusal; only a parsed body with the flag
                // false carries a server message.
                if (response.body() != null && response.body()!!.isSuccess) {
                    view.onCheckSuccess()
                } else {
                    if (response.body() == null) {
                        view.onCodeCheckError(context.getString(StringRes.network_not_good))
                    } else {
                        view.onCodeCheckError(response.body()!!.msg)
                    }
                }
            }

            override fun onFailure(call: Call<ApiResponse<*>>, t: Throwable) {
                view.onCodeCheckError(context.getString(StringRes.network_not_good))
            }
        })
    }

    override fun sendCode(account: String) {

        val request: SendCodeRequest = SendCodeRequest()
        request.account = account
        ApiClient.getService().sendCheckCode(request).enqueue(object : Callback<ApiResponse<*>> {
            override fun onResponse(call: Call<ApiResponse<*>>, response: Response<ApiResponse<*>>) {
                if (response.body() != null && response.body()!!.isSuccess) {
                    view.onCodeSentSuccess()
                } else {
                    if (response.body() == null) {
                        view.onCodeCheckError(context.getString(StringRes.network_not_good))
                    } else {
                        view.onCodeCheckError(response.body()!!.msg)
                    }
                }
            }

            override fun onFailure(call: Call<ApiResponse<*>>, t: Throwable) {
                view.onCodeCheckError(context.getString(StringRes.network_not_good))
            }
        })
    }
}
