package com.callalin.activities.transfer

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * Hears the upload-progress broadcasts of the cloud sync and hands each one on, so the uploading
 * list can show the progress the records now hold.
 */
class FileUploadProgressBroadcast(private val onProgress: () -> Unit = {}) : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        onProgress()
    }
}
