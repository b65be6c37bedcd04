package app.error

/**
 * A failed server reply as the app shows it: the reply's code, its message and any data it carried.
 */
data class ErrorInfo(
    val code: Int,
    val msg: String?,
    val data: Any? = null,
) {
    /** The text shown to the user. */
    val message: String?
        get() = msg
}
