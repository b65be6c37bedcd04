/*
 * Sends an error log string to the server through the app's Retrofit service asynchronously and
 * reports the outcome to a callback.
 */
package app.helper

import android.content.Context
import com.callalin.entity.request.UploadErrorLogRequest
import com.callalin.entity.response.ApiResponse
import network.ApiClient
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

object ErrorLogUploader {
    /** onResult gets true only when the server accepted the log. */
    fun uploadErrorLog2(context: Context, errorLog: String, onResult: (Boolean) -> Unit) {
        val request = UploadErrorLogRequest().apply {
            this.errorLog = errorLog
        }
        ApiClient.getService().uploadErrorLog(request)
            .enqueue(object : Callback<ApiResponse<*>> {
                override fun onResponse(call: Call<ApiResponse<*>>, response: Response<ApiResponse<*>>) {
                    // Retrofit gives a null body for non-2xx responses; that case skips logging
                    // here and reports false below.
                    response.body()?.let { body ->
                        if (body.isSuccess) {
                            AppUtils.logTagged("Upload", "success")
                        } else {
                            AppUtils.logTagged("Upload", "error = ${body.msg}")
                        }
                    }
                    onResult(response.body()?.isSuccess == true)
                }

                // Network and conversion failures also report false, so each request ends in
                // exactly one onResult call from one of the two callbacks.
                override fun onFailure(call: Call<ApiResponse<*>>, t: Throwable) {
                    AppUtils.logTagged("Upload", "error = ${t.message}")
                    onResult(false)
                }
            })
    }
}
