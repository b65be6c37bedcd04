package helper

private val MOBILE_NUMBER = Regex("^\\+?[0-9][0-9 \\-]{5,18}[0-9]$")

/** True when the text is a phone number (digits, optionally a leading + and spaces or dashes). */
fun isMobileNumber(text: String?): Boolean {
    if (text == null) return false
    val digits = text.count { it.isDigit() }
    return MOBILE_NUMBER.matches(text.trim()) && digits in 7..15
}

fun isPhoneNumber(text: String?): Boolean = isMobileNumber(text)
