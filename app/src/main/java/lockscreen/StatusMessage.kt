package lockscreen

/** Kind of a lock screen status line: an error (wrong input, failed biometric) or a success. */
enum class StatusType {
    ERROR,
    SUCCESS
}

/** A status line a lock screen shows, such as the biometric prompt's result. */
data class StatusMessage(
    val text: String,
    val type: StatusType,
)
