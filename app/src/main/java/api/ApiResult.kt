package api

/** Outcome of a backend call: Success with its data, or Error with the message to show. */
sealed class ApiResult<out T> {
    data class Success<out T>(val data: T) : ApiResult<T>()
    data class Error(val message: String?) : ApiResult<Nothing>()
}
