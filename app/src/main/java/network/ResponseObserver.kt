/*
 * Adapts an RxJava stream of ApiResponse items into two callbacks: successful responses pass their
 * data to onSuccess, unsuccessful ones pass an ErrorInfo to onFailure, and stream errors pass the
 * Throwable to onFailure. Both callbacks are optional.
 */
package network

import com.callalin.entity.response.ApiResponse
import app.error.ErrorInfo
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class ResponseObserver(
    private val onSuccess: ((Any?) -> Unit)?,
    private val onFailure: ((Any?) -> Unit)?
) : Observer<Any> {

    override fun onSubscribe(d: Disposable) {}

    override fun onNext(o: Any) {
        // Items are cast to ApiResponse, so an item of any other type throws ClassCastException.
        handleResponse(o as ApiResponse<*>)
    }

    override fun onComplete() {}

    /**
     * onFailure receives either this Throwable or an ErrorInfo, so its handler must check the
     * type.
     */
    override fun onError(e: Throwable) {
        onFailure?.invoke(e)
    }

    fun handleResponse(result: ApiResponse<*>) {
        if (result.isSuccess) {
            onSuccess?.invoke(result.data)
        } else {
            onFailure?.invoke(buildResult(result))
        }
    }

    companion object {
        /**
         * Copies code, msg and data from the failed response into the ErrorInfo that onFailure
         * receives.
         */
        private fun buildResult(response: ApiResponse<*>): ErrorInfo = ErrorInfo(
            code = response.code,
            msg = response.msg,
            data = response.data,
        )
    }
}
