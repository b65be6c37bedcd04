/*
 * Started service that enqueues BackupByUriWorker for the URI string in the "backup_uri" extra, or
 * broadcasts a BACKUP_ING action if a backup is already marked running. It then stops itself
 * without doing the work.
 */
package com.callalin.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import app.helper.AppUtils;

public class BackUpByUriService extends Service {

    public static volatile boolean running = false;
    public static String EXTRA_BACKUP_URI = "backup_uri";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        String TAG = "BackUpService";
        AppUtils.logTagged(TAG, "enqueue backup-by-uri worker");
        if (running) {
            AppUtils.sendLocalBroadcastAction(this.getApplicationContext(), "com.callalin_gif.secret_gallery.BACKUP_ING");
        } else if (intent != null) {
            String backupUri = intent.getStringExtra(EXTRA_BACKUP_URI);
            if (backupUri != null) {
                BackupByUriWorker.enqueue(this.getApplicationContext(), backupUri);
            }
        }
        // Runs on every path, so the service lives only for this call; START_NOT_STICKY keeps the
        // system from recreating it after a kill.
        stopSelf(startId);
        return START_NOT_STICKY;
    }
}
