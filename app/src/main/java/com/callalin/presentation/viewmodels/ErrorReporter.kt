package com.callalin.presentation.viewmodels

import com.callalin.provider.domain.HiddenFileInfo

/** One-time events MediaViewModel sends to the media preview screen. */
sealed class ErrorReporter {
    /** The album has no file left to show. */
    object Empty : ErrorReporter()
    data class Message(val message: String) : ErrorReporter()
    data class Success(val message: String) : ErrorReporter()
    data class Failure(val error: Throwable) : ErrorReporter()
    /** Share the file (sent by the share button). */
    data class Info(val info: HiddenFileInfo) : ErrorReporter()
    /** Show the file's details (sent by the "info" menu item). */
    data class Rename(val info: HiddenFileInfo) : ErrorReporter()
}
