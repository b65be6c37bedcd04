package com.callalin.data.repository

import com.callalin.entity.response.ApiResponse
import kotlinx.coroutines.suspendCancellableCoroutine
import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response
import java.io.IOException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

// Extension function to await Retrofit Call result.
// It uses suspendCancellableCoroutine to bridge the callback-based Retrofit Call to
// Kotlin coroutines without blocking threads.
suspend fun <T> Call<ApiResponse<T>>.awaitResult(): ApiResponse<T> = suspendCancellableCoroutine { continuation ->
    val callback = object : Callback<ApiResponse<T>> {
        override fun onResponse(call: Call<ApiResponse<T>>, response: Response<ApiResponse<T>>) {
            // Only a 2xx response with a non-null body resumes normally. Non-2xx throws
            // HttpException and a null body throws IOException from awaitResult.
            if (response.isSuccessful) {
                val body = response.body()
                if (body != null) {
                    continuation.resume(body)
                } else {
                    // A null body is treated as an IO error
                    continuation.resumeWithException(IOException("Response body is null"))
                }
            } else {
                continuation.resumeWithException(HttpException(response))
            }
        }

        override fun onFailure(call: Call<ApiResponse<T>>, t: Throwable) {
            // A cancelled Call reports here as a failure; returning avoids resuming a continuation
            // that is already cancelled.
            if (continuation.isCancelled) return
            continuation.resumeWithException(t)
        }
    }

    enqueue(callback)

    // Cancelling the coroutine cancels the in-flight Call; anything thrown by cancel() is
    // discarded so this handler never throws.
    continuation.invokeOnCancellation {
        try {
            cancel()
        } catch (_: Throwable) {
        }
    }
}
