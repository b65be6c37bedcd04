/*
 * Wraps a suspending Retrofit call in a Result. A failure carries one of three causes: the body's
 * msg when the body is missing, unsuccessful or has null data; the HTTP status message for a
 * non-2xx reply; or any exception the call throws, which is caught instead of rethrown.
 */
package app.helper

import com.callalin.entity.response.ApiResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.Response

/**
 * 在 IO 线程执行请求，并将响应转换为 Result：
 * 接口成功且 data 不为空时为 success，否则为 failure。
 */
suspend fun <T> execute(call: suspend () -> Response<ApiResponse<T>>): Result<T> = withContext(Dispatchers.IO) {
    try {
        val response = call()
        if (response.isSuccessful) {
            val apiResponse = response.body()
            if (apiResponse?.isSuccess == true && apiResponse.data != null) {
                Result.success(apiResponse.data as T)
            } else {
                Result.failure(Exception(apiResponse?.msg))
            }
        } else {
            Result.failure(Exception(response.message()))
        }
    } catch (e: Exception) {
        Result.failure(e)
    }
}
