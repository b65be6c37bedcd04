/*
 * Coil interceptor that retries once when a non-http source fails with BitmapFactory's null-bitmap
 * error. The retry uses ResultMapperFactory so the source is decoded as a video frame.
 */
package app.coil

import coil.intercept.Interceptor
import coil.request.ErrorResult
import coil.request.ImageResult

class RetryInterceptor : Interceptor {

  companion object {
    private const val IS_VIDEO_RETRY_ATTEMPT_TAG = "is_video_retry_attempt"
  }

  override suspend fun intercept(chain: Interceptor.Chain): ImageResult {
    val request = chain.request
    val response = chain.proceed(request)

    if (response is ErrorResult && isBitmapFailure(response.throwable)) {
      // A non-http source could not be decoded as a bitmap: retry once with the video frame decoder.
      val isVideoRetryAttempt = request.parameters.value<Any>("is_video_retry_attempt") == true

      // The retry sets the is_video_retry_attempt flag, so a retry that fails again is returned as
      // is.
      if (!isVideoRetryAttempt && !request.data.toString().isHttpUrl()) {
        val newRequest = request.newBuilder()
          .parameters(request.parameters.newBuilder().set(IS_VIDEO_RETRY_ATTEMPT_TAG, true).build())
          .decoderFactory(ResultMapperFactory())
          .build()

        return chain.proceed(newRequest)
      }
    }
    return response
  }

  private fun isBitmapFailure(e: Throwable): Boolean {
    return e is IllegalStateException && e.message?.contains("BitmapFactory returned a null bitmap") == true
  }

}

fun String.isHttpUrl(): Boolean {
  return startsWith("http://", true) || startsWith("https://", true)
}
