/*
 * Gives callers one object-level entry point for starting FileSendForegroundService with a target
 * IP address, port and secure flag.
 */
package app.helper

import android.content.Context
import com.callalin.service.FileSendForegroundService

object FileSendLauncher {
    fun start(context: Context, ipAddress: String, port: Int, secure: Boolean) {
        // Forwards all arguments unchanged to FileSendForegroundService.startService.
        FileSendForegroundService.startService(context, ipAddress, port, secure)
    }
}
