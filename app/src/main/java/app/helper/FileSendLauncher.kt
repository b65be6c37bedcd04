package app.helper

import android.content.Context
import com.callalin.service.FileSendForegroundService

object FileSendLauncher {
    fun start(context: Context, ipAddress: String, port: Int, secure: Boolean) {
        // Forwards all arguments unchanged to FileSendForegroundService.start.
        FileSendForegroundService.start(context, ipAddress, port, secure)
    }
}
